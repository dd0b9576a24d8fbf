/*
 * Stand-in for the CSMaster SDK's role events, which no registry serves.
 */
package com.cs.master.contacts;

public enum CSMasterGameAction {
	CREATE_ROLE, ENTER_SERVER, LEVEL_UP
}
