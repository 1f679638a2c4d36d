/*
 * Accepts an htmlcleaner TagNode when its tag name equals the stored name, ignoring case.
 */
package app.filter;

import org.htmlcleaner.TagNode;

public class NameFilter implements NodeFilter
{
    public String name;

    public NameFilter(String name) {
        super();
        this.name = name;
    }

    @Override
    public boolean accept(TagNode node) {
        // A null node is rejected. Otherwise the node's tag name is compared with name, ignoring
        // case.
        return node == null ? false : node.getName().equalsIgnoreCase(name);
    }

}
