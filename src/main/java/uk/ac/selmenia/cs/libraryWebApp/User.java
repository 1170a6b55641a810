package uk.ac.selmenia.cs.libraryWebApp;

import java.io.Serializable;

/**
 * A library user of TheLibrary, who may have up to maxBooks books on loan at once.
 */
public class User implements Serializable {
	String name;
	private Integer maxBooks;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getMaxBooks() {
		return maxBooks;
	}

	public void setMaxBooks(Integer maxBooks) {
		this.maxBooks = maxBooks;
	}

}
