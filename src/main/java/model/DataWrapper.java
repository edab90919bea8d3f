package model;

/**
 * A response envelope whose "data" key holds the content.
 */
public interface DataWrapper {
    ContentModel getData();
}
