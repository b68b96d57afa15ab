/*
 * The contract of a popup host: set or clear one ContentHolder, and show, hide or close the popup.
 */
package app.sdk.popup;

/**
 * A popup that shows one content at a time.
 */
public interface PopupContent {
    void clearContent(ContentHolder content);

    void setContent(ContentHolder content);

    void hide();

    void show();

    void close();
}
