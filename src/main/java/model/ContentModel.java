package model;

/**
 * Content a loader delivers to a content screen: a wiki page or a wiki page list.
 */
public interface ContentModel {
}
