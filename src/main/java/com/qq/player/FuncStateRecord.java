package com.qq.player;

/**
 * State of the player's function panel: favourite, panel shown, active tab.
 */
public class FuncStateRecord {
	private boolean collected;
	private boolean panelVisible;
	/** -1 none, 1 detail, 2 relevant */
	private int activeTab = -1;

	public void setCollected(boolean collected) {
		this.collected = collected;
	}

	public boolean isCollected() {
		return collected;
	}

	public void setPanelVisible(boolean visible) {
		this.panelVisible = visible;
	}

	public boolean isPanelVisible() {
		return panelVisible;
	}

	public void setActiveTab(int tab) {
		this.activeTab = tab;
	}

	public boolean isActiveTab(int tab) {
		return activeTab == tab;
	}
}
