package com.evvonor.bean;

/**
 * 角色信息
 */

public class FRolerInfo {

	private String role_Id;
	private String role_Name;
	private String role_Grade;
	private String role_Balance;
	private String role_Vip;
	private String role_UserParty;
	private String role_UserPartyId;
	private String role_UserParty_RoleId;
	private String role_UserParty_RoleName;
	private String server_Name;
	private String server_Id;
	private String role_Info;
	private String profession_Id;
	private String profession_RoleName;
	private String sex;
	private String profession_RoleId;
	private String role_Power;
	private String frient_List;
	private String role_Ranking;

	public String getRole_Id() {
		return role_Id;
	}

	public void setRole_Id(String role_Id) {
		this.role_Id = role_Id;
	}

	public String getRole_Name() {
		return role_Name;
	}

	public void setRole_Name(String role_Name) {
		this.role_Name = role_Name;
	}

	public String getRole_Grade() {
		return role_Grade;
	}

	public void setRole_Grade(String role_Grade) {
		this.role_Grade = role_Grade;
	}

	public String getRole_Balance() {
		return role_Balance;
	}

	public void setRole_Balance(String role_Balance) {
		this.role_Balance = role_Balance;
	}

	public String getRole_Vip() {
		return role_Vip;
	}

	public void setRole_Vip(String role_Vip) {
		this.role_Vip = role_Vip;
	}

	public String getRole_UserParty() {
		return role_UserParty;
	}

	public void setRole_UserParty(String role_UserParty) {
		this.role_UserParty = role_UserParty;
	}

	public String getRole_UserPartyId() {
		return role_UserPartyId;
	}

	public String getRole_UserParty_RoleId() {
		return role_UserParty_RoleId;
	}

	public String getRole_UserParty_RoleName() {
		return role_UserParty_RoleName;
	}

	public String getServer_Name() {
		return server_Name;
	}

	public void setServer_Name(String server_Name) {
		this.server_Name = server_Name;
	}

	public String getServer_Id() {
		return server_Id;
	}

	public void setServer_Id(String server_Id) {
		this.server_Id = server_Id;
	}

	public String getRole_Info() {
		return role_Info;
	}

	public String getProfession_Id() {
		return profession_Id;
	}

	public String getProfession_RoleName() {
		return profession_RoleName;
	}

	public String getSex() {
		return sex;
	}

	public String getProfession_RoleId() {
		return profession_RoleId;
	}

	public String getRole_Power() {
		return role_Power;
	}

	public String getFrient_List() {
		return frient_List;
	}

	public String getRole_Ranking() {
		return role_Ranking;
	}
}
