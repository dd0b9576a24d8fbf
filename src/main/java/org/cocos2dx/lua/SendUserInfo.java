/*
 * Reads a JSON role description sent from Lua and reports it to the CSMaster SDK as a role
 * creation, a server entry or a level-up. handle only posts the work to the activity's UI thread
 * and returns an empty string at once, so the caller never learns whether the report succeeded.
 */
package org.cocos2dx.lua;

import com.cs.master.contacts.CSMasterGameAction;
import com.cs.master.entity.user.CSMasterPlatformSubUserInfo;
import com.lib.csmaster.sdk.CSMasterSDK;

import org.json.JSONObject;

class SendUserInfo implements IHandler {

	@Override
	public String handle(final AppInterface appInterface, final String method, final String arg1, final String arg2) throws Exception {
		AppActivity.log("==>Handler SendUserInfo");

		appInterface._activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// Each of the fifteen keys must be present: a missing key throws, the catch
					// below prints it, and nothing is submitted.
					JSONObject json = new JSONObject(arg1);
					AppActivity.log("Json : " + json.toString());
					String uid = json.getString("uid");
					String serverId = json.getString("serverId");
					String serverName = json.getString("serverName");
					String roleId = json.getString("roleId");
					String roleName = json.getString("roleName");
					String roleLevel = json.getString("roleLevel");
					String vipLevel = json.getString("vipLevel");
					String battlePower = json.getString("battlePower");
					String guildId = json.getString("guildId");
					String guildName = json.getString("guildName");
					String guildTitleId = json.getString("guildTitleId");
					String guildTitleName = json.getString("guildTitleName");
					String sex = json.getString("sex");
					String createTime = json.getString("createTime");
					String dataType = json.getString("dataType");

					CSMasterPlatformSubUserInfo.Builder builder = new CSMasterPlatformSubUserInfo.Builder();
					// battlePower, guildId, guildTitleId and createTime must be integer text, and
					// an empty or non-numeric value throws NumberFormatException and skips the
					// report. Profession and balance are fixed values rather than read from the
					// JSON, and uid is sent as the user name.
					builder.setPower(Integer.parseInt(battlePower))
							.setProfessionId(1)
							.setProfession("战士")
							.setGender(sex)
							.setGuildId(Integer.parseInt(guildId))
							.setGuildName(guildName)
							.setGuildTitleId(Integer.parseInt(guildTitleId))
							.setGuildTitleName(guildTitleName)
							.setUserName(uid).setRoleName(roleName)
							.setRoleId(roleId).setGameLevel(roleLevel)
							.setZoneId(serverId).setZoneName(serverName)
							.setBalance("0").setRoleCTime(Integer.parseInt(createTime))
							.setVipLevel(vipLevel);
					builder.setFriendsList(null);

					// A dataType other than 1, 2 or 3 still builds the info but submits nothing.
					int type = Integer.parseInt(dataType);
					// 1:创建角色 2:进入服务器 3:角色升级
					if (type == 1) {
						CSMasterSDK.getInstance().submitUserInfo(
								AppInterface.getActivity(),
								CSMasterGameAction.CREATE_ROLE, builder.build());

					} else if (type == 2) {
						CSMasterSDK.getInstance().submitUserInfo(
                                AppInterface.getActivity(),
                                CSMasterGameAction.ENTER_SERVER,
                                builder.build());
					} else if (type == 3) {
						CSMasterSDK.getInstance().submitUserInfo(
                                AppInterface.getActivity(),
                                CSMasterGameAction.LEVEL_UP,
                                builder.build());

					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		return "";
	}

}
