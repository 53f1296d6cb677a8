package es.qualavo.dashboard.controller;

import static es.qualavo.dashboard.RunningDashboard.fx;
import static es.qualavo.dashboard.RunningDashboard.select;
import static es.qualavo.dashboard.RunningDashboard.tree;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import es.qualavo.dashboard.RunningDashboard;
import es.sellenex.dashboard.util.IconManager;
import es.seldenor.dashboard.beans.TreeBaseObject;

import java.util.stream.Collectors;

import javafx.scene.control.TreeCell;
import javafx.scene.control.TreeItem;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class AccordionControllerQualavoTest {

    @BeforeAll
    static void start() throws Exception {
        // All test classes share one running dashboard; only the first start does the work.
        RunningDashboard.start();
    }

    @Test
    void showsTheHostsAndPoolsOfTheManagerInTheDatacenterTree() throws Exception {
        // Each object's id, followed by its children in brackets, in tree order, as text builds
        // it.
        assertEquals("local[Hosts[hv01[qvmanager], hv02, hv03], "
                + "Pools[lab, office[build01, db01, files01, test01, web01], vdi[desk-001, desk-002, win10-tpl]]]",
                fx(() -> text(tree("#datacenterTree").getRoot())));
    }

    @Test
    void showsTheStoragesAndVolumesInTheStorageTree() throws Exception {
        assertEquals("local[Image storages[is01[vol01, vol02, nfs-backup]], Media storages[ms-archive, ms01], "
                + "Direct storages[ds01]]", fx(() -> text(tree("#storageTree").getRoot())));
    }

    @Test
    void showsThePoliciesInTheVdiTreeWithTheDisabledOnesMarked() throws Exception {
        assertEquals("local[Terminal policies[tp-lab, tp-office], Desktop policies[dp-office]]",
                fx(() -> text(tree("#vdiTree").getRoot())));
        // assertSame passes only if the cell shows the very Image that IconManager's icon holds.
        assertSame(IconManager.getInstance().getTerminalPolicyIcon("terminal_policy_disabled").getImage(),
                icon(select("#vdiTree", "tp-lab")));
        assertSame(IconManager.getInstance().getTerminalPolicyIcon("terminal_policy").getImage(),
                icon(select("#vdiTree", "tp-office")));
    }

    @Test
    void selectingAnObjectClearsTheSelectionOfTheOtherTrees() throws Exception {
        // Each selection must clear the one made before it in another tree, checked across all
        // three trees in turn.
        select("#storageTree", "vol01");
        select("#vdiTree", "dp-office");
        assertNull(fx(() -> tree("#storageTree").getSelectionModel().getSelectedItem()));
        select("#datacenterTree", "hv02");
        assertNull(fx(() -> tree("#vdiTree").getSelectionModel().getSelectedItem()));
        select("#storageTree", "ms01");
        assertNull(fx(() -> tree("#datacenterTree").getSelectionModel().getSelectedItem()));
    }

    private static Image icon(TreeCell<TreeBaseObject> cell) throws Exception {
        // Throws ClassCastException if the cell's graphic is not an ImageView.
        return fx(() -> ((ImageView) cell.getGraphic()).getImage());
    }

    private static String text(TreeItem<TreeBaseObject> item) {
        String children = item.getChildren().stream().map(AccordionControllerQualavoTest::text)
                .collect(Collectors.joining(", "));
        // A leaf gives just its id, for example "hv02". A parent gives "hv01[qvmanager]".
        return item.getValue().getId() + (children.isEmpty() ? "" : "[" + children + "]");
    }
}
