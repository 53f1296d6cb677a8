package es.sellenex.dashboard.controller;

import es.seldenor.dashboard.beans.TreeBaseObject;

import javafx.scene.control.TreeView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Manages the trees of the accordion (datacenter, storage, vdi) and the object selected in them.
 */
public abstract class AccordionController {

    protected static final Logger log = LoggerFactory.getLogger(AccordionController.class);
    private static AccordionController instance = null;
    protected TreeBaseObject mainSelected;

    public static AccordionController getInstance() {
        if (instance == null) {
            try {
                // The concrete controller is loaded by class name. If that fails, the error is
                // logged, null is returned, and the next call tries again.
                instance = (AccordionController) Class.forName("es.qualavo.dashboard.controller.AccordionControllerQualavo").newInstance();
            } catch (ClassNotFoundException ex) {
                log.error("Could not load vdi AccordionController class");
            } catch (InstantiationException ex) {
                log.error("Could not load vdi AccordionController class");
            } catch (IllegalAccessException ex) {
                log.error("Could not load vdi AccordionController class");
            }
        }
        return instance;
    }

    protected AccordionController() {
    }

    public abstract void initTrees(TreeView... trees);

    public abstract void reloadDatacenterTree();

    public abstract void reloadStorageTree();

    public abstract void reloadVdiTree();

    public abstract void clearSelection(TreeBaseObject item);

    /**
     * Keeps the object selected in a tree and clears the selection of the other trees.
     * @param item the selected object
     */
    public void setMainSelected(TreeBaseObject item) {
        // The item is stored before clearSelection, so the subclass already finds the new
        // selection in mainSelected while it clears the other trees.
        mainSelected = item;
        clearSelection(item);
    }
}
