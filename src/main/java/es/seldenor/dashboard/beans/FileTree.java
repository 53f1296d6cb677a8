/*
 * Tree entry that points to the media storage it belongs to.
 */
package es.seldenor.dashboard.beans;

public class FileTree extends TreeBaseObject {
    /**
     * Reference to the owning storage object; it is not a copy.
     */
    private MediaStorage media_storage;

    public MediaStorage getMedia_storage() {
        return media_storage;
    }

    public void setMedia_storage(MediaStorage media_storage) {
        this.media_storage = media_storage;
    }

    public FileTree() {
        super();
    }

    public FileTree(String id) {
        super(id);
    }
}
