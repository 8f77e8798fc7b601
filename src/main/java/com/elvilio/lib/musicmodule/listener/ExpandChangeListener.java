package com.elvilio.lib.musicmodule.listener;

/**
 * Listener that is notified when expandableview is expanded or collapsed
 */
public interface ExpandChangeListener {
    
    /**
     * Is called when expandable view is expanded/collapsed.
     * 
     * @param isExpanded
     *            If true the view is expanded, otherwise collapsed.
     */
    void onExpandChange(boolean isExpanded);

}
