/*
 * A one-method callback whose boolean result decides whether the pending choice goes on.
 */
package com.meldetec.suaraorangbicaralucu;

/**
 * Asked by ActivityChooserModel.chooseActivity before a choice is recorded; true consumes it.
 */
interface ChooseActivityListener {

    boolean onChooseActivity();
}
