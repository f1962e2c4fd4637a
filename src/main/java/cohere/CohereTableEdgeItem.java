package cohere;

import prefuse.visual.tuple.TableEdgeItem;

/**
 * A link's edge item, the type the edge renderer draws.
 */
public class CohereTableEdgeItem extends TableEdgeItem
{
} // end of class CohereTableEdgeItem
