/*
 * A single-method test that decides whether an htmlcleaner TagNode is accepted.
 */
package app.filter;

import org.htmlcleaner.TagNode;

public interface NodeFilter
{
    boolean accept(TagNode node);
}
