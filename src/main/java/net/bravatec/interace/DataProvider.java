/*
 * Describes a list row as five strings that one adapter can show for any item class.
 */
package net.bravatec.interace;

/**
 * A row of a list tab: every list item class answers these, so one list adapter shows them all.
 * Any member may return null when the item has no such value.
 */
public interface DataProvider {

    String getId();

    String getTitle();

    String getSubtitle();

    String getText();

    String getImageUrl();
}
