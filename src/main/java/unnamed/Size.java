/*
 * Holds a mutable width and height. Sizes are equal when both sides match, isInvalid is true if
 * either side is zero or negative (such as 0x5), and toString gives "40x30".
 */
package unnamed;

public class Size {
	public int width;
	public int height;

	public Size() {
	}

	public Size(Size size) {
		this.width = size.width;
		this.height = size.height;
	}

	public Size(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public boolean equals(Object obj) {
		if (obj instanceof Size && ((Size) obj).width == width && ((Size) obj).height == height)
			return true;
		return false;
	}

	public boolean isInvalid() {
		return (width <= 0 || height <= 0);
	}

	public String toString() {
		return width + "x" + height;
	}

}
