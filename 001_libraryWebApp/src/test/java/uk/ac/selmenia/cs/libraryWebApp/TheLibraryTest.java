/*
 * Tests this part's TheLibrary where it differs from the shared base, and also runs every test
 * inherited from LibraryTestBase. Each refused loan or return sends the user back to its form page
 * with one generic message, whatever the cause. The inherited return test is rerun here with a
 * check of its success message.
 */
package uk.ac.selmenia.cs.libraryWebApp;

import static org.junit.Assert.*;

import org.junit.Test;

public class TheLibraryTest extends LibraryTestBase {

	@Test
	public void loanRefusedAtMaxBooksForBookOnLoanAndForUnknownBookOrUser() {
		Book dune = addBook("Dune");
		Book emma = addBook("Emma");
		addUser("Ann", 1);
		User bob = addUser("Bob", 2);
		loan("Dune", "Ann");
		// Ann's limit is 1 and she already holds Dune, so Emma is refused and stays free.
		assertEquals("loanBook?faces-redirect=true", loan("Emma", "Ann"));
		assertNull(emma.getUser());
		assertEquals("Unable to complete this loan", lastMessage());
		assertEquals("loanBook?faces-redirect=true", loan("Dune", "Bob"));
		assertNotSame(bob, dune.getUser());
		assertEquals("loanBook?faces-redirect=true", loan("Ulysses", "Bob"));
		assertEquals("Unable to complete this loan", lastMessage());
		assertEquals("loanBook?faces-redirect=true", loan("Emma", "Carl"));
		assertNull(emma.getUser());
	}

	@Test
	@Override
	public void returnBook() {
		super.returnBook();
		assertEquals("Book Dune returned", lastMessage());
	}

	@Test
	public void returnRefusedForBookNotOutOrUnknown() {
		addBook("Dune");
		// Dune exists but is not on loan, so the return is refused.
		library.setTempReturnTitle("Dune");
		assertEquals("returnBook?faces-redirect=true", library.returnBook());
		assertEquals("Unable to return this book", lastMessage());
		// An unknown title takes the same route back to the return form.
		library.setTempReturnTitle("Ulysses");
		assertEquals("returnBook?faces-redirect=true", library.returnBook());
	}

}
