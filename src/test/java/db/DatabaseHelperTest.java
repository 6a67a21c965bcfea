/*
 * Exercises DatabaseHelper against a database in the Robolectric application: issue() builds one
 * Parent with one Child, and each test writes it through an insert method and reads it back
 * through the matching query. The tests show that the list row and the detail are written in two
 * steps, that a pending issue keeps its photos in order in its own table, and that the drop
 * methods leave the tables readable and empty.
 */
package db;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import models.Child;
import models.Media;
import models.Parent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The local-table rules the jobs rest on: list row then detail, pending issues, logout clearing. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {
    /**
     * JUnit makes a new instance of the class for each test method, so each test gets its own
     * helper.
     */
    private final DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());

    private static Parent issue(String no, String title) {
        Parent parent = new Parent();
        parent.setIssueNo(no);
        parent.setStatusType("01");
        parent.setDate("12.17.2026");
        parent.setTime("10:00:00");
        // dateTime is only the issue number as text, which keeps it distinct for each issue.
        parent.setDateTime("" + no);
        parent.arrChild = new ArrayList<Child>();
        Child child = new Child();
        child.setTitle(title);
        child.setIssueDesc("Oil on the floor");
        child.setPlantName("1006");
        child.setIncident("3");
        child.setSeverity("2");
        child.setLocationDesc("Boiler House/19.0,72.9");
        child.setImdCause_id("");
        parent.arrChild.add(child);
        return parent;
    }

    @Test
    public void listRowThenDetailIsReadBackWithItsPhotos() {
        Parent parent = issue("1001", " Civil Jobs");
        db.insertHeaderIntoIssueMaster(parent);
        Parent listed = db.getParentFromIssueMster().get(0);
        assertEquals("1001", listed.getIssueNo());
        // After only the header insert, the row already carries a Child, but its description is
        // null: the detail columns are filled by the later insertDetailIntoIssueMaster.
        assertEquals(null, listed.arrChild.get(0).getIssueDesc());

        db.insertDetailIntoIssueMaster(parent);
        Media photo = new Media();
        photo.setIncidentId("1001");
        photo.setArrImage(new byte[]{1, 2, 3});
        // The photo is linked to the issue by setting its incidentId to the issue number, which is
        // the number getChildFromIssueMster is asked for.
        db.insertIntoMediaMasterMyIssues(photo);

        Child detail = db.getChildFromIssueMster("1001");
        assertEquals(" Civil Jobs", detail.getTitle());
        assertEquals("Oil on the floor", detail.getIssueDesc());
        assertEquals("1006", detail.getPlantName());
        assertArrayEquals(new byte[]{1, 2, 3}, detail.getArrImages().get(0).getArrImage());
    }

    @Test
    public void pendingIssueKeepsItsPhotosInOrder() {
        Child pending = issue("0", "Welding").arrChild.get(0);
        pending.setCreatedOn("17.12.2026 10:00:00");
        pending.setPopupAction("YES");
        Media first = new Media();
        // For a pending issue the incidentId holds the form slot number rather than an issue
        // number.
        first.setIncidentId("1");
        first.setArrImage(new byte[]{9});
        Media second = new Media();
        second.setIncidentId("2");
        second.setArrImage(new byte[]{8, 7});
        pending.getArrImages().add(first);
        pending.getArrImages().add(second);
        pending.setImage1Name("a.jpg");
        pending.setImage2Name("b.jpg");
        db.insertIntoPendingData(pending);

        ArrayList<Parent> rows = db.getDataFromPendingTable();
        assertEquals(1, rows.size());
        Child read = rows.get(0).arrChild.get(0);
        assertEquals("Welding", read.getTitle());
        assertEquals("YES", read.getPopupAction());
        assertEquals("b.jpg", read.getImage2Name());
        // Index 1 must hold the second photo added, so the table keeps the insertion order.
        assertArrayEquals(new byte[]{8, 7}, read.getArrImages().get(1).getArrImage());
        // The issue went into the non-R_ pending table, and the R_ pending table must stay
        // untouched.
        assertTrue(db.getDataFromR_PendingTable().isEmpty());
    }

    @Test
    public void logoutClearingEmptiesTheIssueAndPendingTables() {
        db.insertHeaderIntoIssueMaster(issue("1001", "x"));
        db.insertHeaderIntoR_IssueMaster(issue("5001", "y"));
        db.insertIntoPendingData(issue("0", "z").arrChild.get(0));
        // After each drop, the matching get method must return an empty list rather than fail.
        db.dropIssueMaster();
        db.dropR_IssueMaster();
        db.dropPendingTable();
        assertTrue(db.getParentFromIssueMster().isEmpty());
        assertTrue(db.getParentFromR_IssueMster().isEmpty());
        assertTrue(db.getDataFromPendingTable().isEmpty());
    }
}
