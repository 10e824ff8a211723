package com.alrano.ordermeal.entity;

/**
 * Remembered login of the local user table (UserDao). Two users are equal when their user names
 * are, so UserDao.addNewUser finds the stored row of a name whatever password was typed.
 */
public class User {
	private int id;
	private String userName;
	private String passWord;
	private int status;

	public void setId(int id) {
		this.id = id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassWord() {
		return passWord;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof User)) {
			return false;
		}
		String other = ((User) o).userName;
		// Only userName counts for equality. Password, id and status are ignored.
		return userName == null ? other == null : userName.equals(other);
	}

	@Override
	public int hashCode() {
		// Matches equals: the same name gives the same hash, and every user with a null name
		// hashes to 0.
		return userName == null ? 0 : userName.hashCode();
	}
}
