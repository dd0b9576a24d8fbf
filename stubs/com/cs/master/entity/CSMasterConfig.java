/*
 * Stand-in for the CSMaster SDK's start-up settings, which no registry serves.
 */
package com.cs.master.entity;

public class CSMasterConfig {
	public boolean landscape;
	public boolean openAccredit;

	public void setLandscape(boolean landscape) {
		this.landscape = landscape;
	}

	public void setOpenAccredit(boolean openAccredit) {
		this.openAccredit = openAccredit;
	}
}
