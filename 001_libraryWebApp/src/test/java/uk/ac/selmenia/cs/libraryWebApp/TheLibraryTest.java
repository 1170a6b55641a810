package uk.ac.selmenia.cs.libraryWebApp;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class TheLibraryTest extends LibraryTestBase {

	@Test
	public void loanRefusedAtMaxBooksForBookOnLoanAndForUnknownBookOrUser() {
		Book dune = addBook("Dune");
		Book emma = addBook("Emma");
		addUser("Ann", 1);
		User bob = addUser("Bob", 2);
		loan("Dune", "Ann");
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
	public void returnBook() {
		Book dune = addBook("Dune");
		User ann = addUser("Ann", 1);
		loan("Dune", "Ann");
		library.setTempReturnTitle("Dune");
		library.setTempReturnUser("Ann");
		assertEquals("listBooks?faces-redirect=true", library.returnBook());
		assertNull(dune.getUser());
		assertEquals("Book Dune returned", lastMessage());
		assertEquals(Collections.emptyList(), library.getBooksForUser(ann));
		assertEquals(Arrays.asList(dune), library.getBooksAvailable());
	}

	@Test
	public void returnRefusedForBookNotOutOrUnknown() {
		addBook("Dune");
		library.setTempReturnTitle("Dune");
		assertEquals("returnBook?faces-redirect=true", library.returnBook());
		assertEquals("Unable to return this book", lastMessage());
		library.setTempReturnTitle("Ulysses");
		assertEquals("returnBook?faces-redirect=true", library.returnBook());
	}

	@Test
	public void bookActionFillsTheFormsAndDeletes() {
		Book dune = addBook("Dune");
		library.setTempLoanUser("Ann");
		assertEquals("loanBook?faces-redirect=true", library.bookAction("loan", dune));
		assertEquals("Dune", library.getTempLoanTitle());
		assertEquals("Ann", library.getTempLoanUser());
		assertEquals("returnBook?faces-redirect=true", library.bookAction("return", dune));
		assertEquals("Dune", library.getTempReturnTitle());
		assertNull(library.bookAction("renew", dune));
		assertEquals("listBooks?faces-redirect=true", library.bookAction("delete", dune));
		assertTrue(library.getBooks().isEmpty());
	}

}
