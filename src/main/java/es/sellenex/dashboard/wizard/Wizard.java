package es.sellenex.dashboard.wizard;

import java.util.Arrays;
import java.util.List;

import javafx.scene.layout.StackPane;

/**
 * The pages of a wizard, shown one at a time.
 */
public class Wizard extends StackPane {

    private final WizardDialog wizardDialog;
    private final List<WizardPage> pages;
    /**
     * -1 means no page is shown yet, so the first nextPage goes to index 0.
     */
    private int curPageIdx = -1;

    public Wizard(WizardDialog wizardDialog, WizardPage... pages) {
        this.wizardDialog = wizardDialog;
        // Fixed-size list backed by the varargs array.
        this.pages = Arrays.asList(pages);
    }

    public void nextPage() {
        if (hasNextPage()) {
            WizardPage page = navTo(curPageIdx + 1);
            // Last of all, as the page may go on to the next one by itself
            page.nextLoadAction();
        }
    }

    public void priorPage() {
        if (hasPriorPage()) {
            navTo(curPageIdx - 1);
        }
    }

    public List<WizardPage> getPages() {
        return pages;
    }

    private boolean hasNextPage() {
        return curPageIdx < pages.size() - 1;
    }

    private boolean hasPriorPage() {
        return curPageIdx > 0;
    }

    /**
     * Button states are set after the switch: prior is disabled on the first page, next on the
     * last.
     */
    private WizardPage navTo(int pageIdx) {
        curPageIdx = pageIdx;
        WizardPage page = pages.get(curPageIdx);
        getChildren().setAll(page);
        wizardDialog.getPriorButton().setDisable(!hasPriorPage());
        wizardDialog.getNextButton().setDisable(!hasNextPage());
        return page;
    }
}
