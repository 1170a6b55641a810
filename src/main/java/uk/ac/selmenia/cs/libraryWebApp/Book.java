package uk.ac.selmenia.cs.libraryWebApp;

import java.io.Serializable;

/**
 * A book of TheLibrary; its user is the library user who has it on loan, or null when it is free.
 */
public class Book implements Serializable {
	String title;
	private String author;
	private User user;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

}
