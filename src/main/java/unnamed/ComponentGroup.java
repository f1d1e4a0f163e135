/*
 * Holds a named group of widgets and one string value that switches whether every member is
 * displayed. The member vector stays null until the first addComponent, so getComponents returns
 * null for a group that has no members.
 */
package unnamed;

import java.util.Vector;

public class ComponentGroup
{
    public ComponentGroup()
    {
    }

    public void addComponent(Widget comp)
    {
        if (components == null)
            components = new Vector();

        components.addElement(comp);
    }

    public Vector getComponents()
    {
        return components;
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        // The value is kept even when the group has no members, but it is not applied to members
        // added afterwards.
        this.value = value;

        if (components != null)
        {
            for (int i = 0; i < components.size(); i++)
            {
                // The value "none" hides every member and any other value shows them; a null
                // value with members throws.
                if (value.equals("none"))
                    ((Widget)components.elementAt(i)).setDisplayed(false);
                else
                    ((Widget)components.elementAt(i)).setDisplayed(true);
            }
        }
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    private String name = null;
    private String value = null;
    private Vector components = null;
};
