/*
 * Volume subtype that adds no fields of its own.
 */
package es.seldenor.dashboard.beans;

public class ExternalVolume extends BaseVolume{
    public ExternalVolume() {
        super();
    }

    public ExternalVolume(String id) {
        super(id);
    }

    /**
     * Delegates to the base update, which copies status and image storage id.
     */
    public void update(ExternalVolume volume) {
        super.update(volume);

    }
}
