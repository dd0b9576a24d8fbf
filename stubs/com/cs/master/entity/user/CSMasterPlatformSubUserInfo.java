/*
 * Stand-in for the CSMaster SDK's role description, which no registry serves. The Builder keeps
 * each value it is given.
 */
package com.cs.master.entity.user;

import java.util.List;

public class CSMasterPlatformSubUserInfo {
	public int power;
	public int professionId;
	public String profession;
	public String gender;
	public int guildId;
	public String guildName;
	public int guildTitleId;
	public String guildTitleName;
	public String userName;
	public String roleName;
	public String roleId;
	public String gameLevel;
	public String zoneId;
	public String zoneName;
	public String balance;
	public int roleCTime;
	public String vipLevel;
	public List<?> friendsList;

	@Override
	public String toString() {
		return "user=" + userName + " role=" + roleId + "/" + roleName + " level=" + gameLevel + " vip=" + vipLevel
				+ " zone=" + zoneId + "/" + zoneName + " power=" + power + " guild=" + guildId + "/" + guildName
				+ " title=" + guildTitleId + "/" + guildTitleName + " gender=" + gender + " created=" + roleCTime;
	}

	public static class Builder {
		private final CSMasterPlatformSubUserInfo info = new CSMasterPlatformSubUserInfo();

		public Builder setPower(int power) { info.power = power; return this; }
		public Builder setProfessionId(int professionId) { info.professionId = professionId; return this; }
		public Builder setProfession(String profession) { info.profession = profession; return this; }
		public Builder setGender(String gender) { info.gender = gender; return this; }
		public Builder setGuildId(int guildId) { info.guildId = guildId; return this; }
		public Builder setGuildName(String guildName) { info.guildName = guildName; return this; }
		public Builder setGuildTitleId(int guildTitleId) { info.guildTitleId = guildTitleId; return this; }
		public Builder setGuildTitleName(String guildTitleName) { info.guildTitleName = guildTitleName; return this; }
		public Builder setUserName(String userName) { info.userName = userName; return this; }
		public Builder setRoleName(String roleName) { info.roleName = roleName; return this; }
		public Builder setRoleId(String roleId) { info.roleId = roleId; return this; }
		public Builder setGameLevel(String gameLevel) { info.gameLevel = gameLevel; return this; }
		public Builder setZoneId(String zoneId) { info.zoneId = zoneId; return this; }
		public Builder setZoneName(String zoneName) { info.zoneName = zoneName; return this; }
		public Builder setBalance(String balance) { info.balance = balance; return this; }
		public Builder setRoleCTime(int roleCTime) { info.roleCTime = roleCTime; return this; }
		public Builder setVipLevel(String vipLevel) { info.vipLevel = vipLevel; return this; }
		public Builder setFriendsList(List<?> friendsList) { info.friendsList = friendsList; return this; }

		public CSMasterPlatformSubUserInfo build() {
			return info;
		}
	}
}
