package app.links;

/**
 * An activity that keeps a Custom Tabs service bound, so its fragments can prefetch links.
 */
public interface LinkRouter {
    LinkServiceHelper getLinkServiceHelper();
}
