/*
 * Serializable holder of one member's profile, written field by field through setters and read
 * through getters. Every field starts with a default, so a fresh User has id and type -1, active 0
 * and empty strings rather than nulls. Because it is Serializable, it can be passed whole as an
 * Intent extra or Bundle value.
 */
package com.app.pakistancardiacsociety;

import java.io.Serializable;

public class User implements Serializable {
	/**
	 * -1 stays until setUserId is called, so comparing with -1 tells a User that was never filled
	 * from one that was.
	 */
	int userId = -1;
	/**
	 * Shares the -1 unset default. The signup form posts type 1 for new members.
	 */
	int userType = -1;
	String userEmail = "";
	String userName = "";
	String userPassword = "";
	String pic = "";
	String gender = "";
	String speciality = "";
	String address = "";
	String phone = "";
	String intro = "";
	String pmdc = "";
	String cnin = "";
	String dob = "";
	String rating = "";
	int active = 0;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public String getUserEmail() {
		return userEmail;
	}

	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPassword() {
		return userPassword;
	}

	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getSpeciality() {
		return speciality;
	}

	public void setSpeciality(String speciality) {
		this.speciality = speciality;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getPmdc() {
		return pmdc;
	}

	public void setPmdc(String pmdc) {
		this.pmdc = pmdc;
	}

	public String getCnin() {
		return cnin;
	}

	public void setCnin(String cnin) {
		this.cnin = cnin;
	}

	public String getDob() {
		return dob;
	}

	public void setDob(String dob) {
		this.dob = dob;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	public int getActive() {
		return active;
	}

	public void setActive(int active) {
		this.active = active;
	}
}
