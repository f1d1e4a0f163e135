package unnamed;

import java.io.IOException;
import java.io.InputStream;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Base for format-specific parsers; the static parse picks a subclass from the root element name.
 */
public abstract class DocumentParser {

    /**
     * Reads the content of the specified InputStream
     * and calls the abstract parsing method.
     *
     * @param aInput an InputStream
     */
    public void read( final InputStream aInput ) {
        try {
            // XmlPullParserException is swallowed silently, while a ParserException runs its own onError
            // handler.
            parseElement( readTree( aInput ) );

        } catch ( XmlPullParserException e ) {
            assert true;

        } catch ( ParserException e ) {
            e.onError();
        }
    }

    /**
     * Main parsing method.
     *
     * @param aParser an XmlPullParser object to use.
     * @throws ParserException if such exception occurs
     */
    public abstract void parseElement( XmlPullParser aParser )
        throws ParserException;

    /**
     * Hands the parsed document to the screens; does nothing by default.
     */
    public void publish() {
    }

    /**
     * Parses a specified InputStream with corresponding parser.
     *
     * @param aInput an InputStream to parse
     * @return a DocumentParser instance
     */
    public static DocumentParser parse( final InputStream aInput ) {
        // Stays null when the stream cannot be read or the root element is not recognised.
        DocumentParser result = null;

        try {
            // The same XmlPullParser is passed to both createParser and parseElement, so parseElement
            // starts after the root tag that createParser has already consumed.
            XmlPullParser parser = readTree( aInput );

            result = createParser( parser );
            if ( result != null ) {
                result.parseElement( parser );
            }
        } catch ( XmlPullParserException e ) {
            assert true;

        } catch ( ParserException e ) {
            e.onError();
        }

        return result;
    }

    /**
     * Creates a proper DocumentParser instance.
     *
     * @param aParser an XmlPullParser object to determine a proper DocumentParser
     * @return a DocumentParser object
     */
    private static DocumentParser createParser( XmlPullParser aParser ) {
        DocumentParser parser = null;

        try {
            // Advances to the first tag; the root element name alone decides which subclass is
            // built.
            aParser.nextTag();

            String element = aParser.getName();
            // Two root names share SvgParser; any other name yields null and the document is not
            // parsed.
            if ( "svg".equals( element )
                || "app_server_mtv_user_dialog".equals( element ) ) {
                parser = new SvgParser();
            } else if ( "app_server_mtv".equals( element ) ) {
                parser = new MtvParser();
            } else if ( "ECDSTV".equals( element ) ) {
                parser = new ChannelParser();
            }

        } catch ( IOException | XmlPullParserException e ) {
            // An unreadable root is treated like an unknown one, giving a null result.
            parser = null;
        }

        return parser;
    }

    /**
     * Reads specified input stream and returns new XmlPullParser object.
     *
     * @param aInput an InputStream to parse
     * @return an XmlPullParser object
     * @throws XmlPullParserException if such exception occurs
     */
    private static XmlPullParser readTree( final InputStream aInput )
        throws XmlPullParserException {
        XmlPullParser tree = new KXmlParser();

        // The input is always decoded as UTF-8, whatever the document declares.
        tree.setInput( aInput, "UTF-8" );
        return tree;
    }
}
