/*
 * Builds the single workbench layout: no editor area, and a fixed arrangement the user cannot
 * rearrange.
 */
package com.torsanex.boxcloud.ui.perspectives;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class BoxCloudPerspective implements IPerspectiveFactory {
	
	public static final String PERSPECTIVE_ID = "com.torsanex.boxcloud.ui.BoxCloudPerspective";

	@Override
	public void createInitialLayout(IPageLayout pageLayout) {
		pageLayout.setEditorAreaVisible(false);
		pageLayout.setFixed(true);
	}

}
