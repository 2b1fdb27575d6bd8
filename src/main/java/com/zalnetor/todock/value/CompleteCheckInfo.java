package com.zalnetor.todock.value;

/**
 * Holds three completion flags that are checked together.
 */
public class CompleteCheckInfo {
    /**
     * The "complete" flag.
     */
    boolean complete = false;

    /**
     * The "new promise" flag.
     */
    boolean newPromise = false;

    /**
     * The "edit" flag.
     */
    boolean edit = false;

    /**
     * Gets the "complete" flag.
     *
     * @return the "complete" flag
     */
    public boolean isComplete() {
        return complete;
    }

    /**
     * Sets the "complete" flag.
     *
     * @param complete the "complete" flag
     */
    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    /**
     * Gets the "new promise" flag.
     *
     * @return the "new promise" flag
     */
    public boolean isNewPromise() {
        return newPromise;
    }

    /**
     * Sets the "new promise" flag.
     *
     * @param newPromise the "new promise" flag
     */
    public void setNewPromise(boolean newPromise) {
        this.newPromise = newPromise;
    }

    /**
     * Gets the "edit" flag.
     *
     * @return the "edit" flag
     */
    public boolean isEdit() {
        return edit;
    }

    /**
     * Sets the "edit" flag.
     *
     * @param edit the "edit" flag
     */
    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    /**
     * Checks if all flags are set.
     *
     * <p>Returns true only if all flags (complete, newPromise, and edit) are true.</p>
     *
     * @return true if all flags are set, false otherwise
     */
    public boolean isOk() {
        // All flags start false, so this stays false until each of the three setters has been
        // called with true, and any single false flag makes it false. The fields are
        // package-private, so code in the same package can change them without the setters.
        return this.complete && this.newPromise && this.edit;
    }
}
