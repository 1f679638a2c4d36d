package app.filter;

import markup.MarkupNode;

/**
 * Decides per node whether it matches; each implementation supplies the rule.
 */
public interface NodeFilter
{
    boolean accept(MarkupNode node);
}
