/*
 * Tests this part's TheLibrary where it differs from the shared base. Each refusal carries its own
 * message naming the cause, a return must name the user who holds the book, and a book on loan
 * cannot be deleted. The inherited base tests also run here, and the book-action test is rerun to
 * check its delete message.
 */
package uk.ac.selmenia.cs.libraryWebApp;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

public class TheLibraryTest extends LibraryTestBase
{
	@Test
	public void loanRefusedAtMaxBooksForBookOnLoanAndForUnknownBookOrUser ()
	{
		Book dune= addBook ("Dune");
		Book emma= addBook ("Emma");
		addUser ("Ann", 1);
		User bob= addUser ("Bob", 2);
		loan ("Dune", "Ann");
		assertEquals ("loanBook?faces-redirect=true", loan ("Emma", "Ann"));
		assertNull (emma.getUser ());
		// Ann's limit of 1 is already used by Dune, and the message states that limit.
		assertEquals ("Loan is unsucessful. Ann is allowed only 1 books", lastMessage ());
		assertEquals ("loanBook?faces-redirect=true", loan ("Dune", "Bob"));
		assertNotSame (bob, dune.getUser ());
		assertEquals ("loanBook?faces-redirect=true", loan ("Ulysses", "Bob"));
		// An unknown title gets this message; the later unknown user Carl is checked only by Emma
		// staying free.
		assertEquals ("Either Book or User does not exists", lastMessage ());
		assertEquals ("loanBook?faces-redirect=true", loan ("Emma", "Carl"));
		assertNull (emma.getUser ());
	}
	
	@Test
	public void returnRefusedWhenNamedUserLacksBook ()
	{
		Book dune= addBook ("Dune");
		User ann= addUser ("Ann", 1);
		addUser ("Bob", 1);
		loan ("Dune", "Ann");
		library.setTempReturnTitle ("Dune");
		// Bob exists but does not hold Dune, so Dune stays with Ann.
		library.setTempReturnUser ("Bob");
		assertEquals ("returnBook?faces-redirect=true", library.returnBook ());
		assertSame (ann, dune.getUser ());
		assertEquals ("User does not have book", lastMessage ());
	}
	
	@Test
	public void deleteRefusedForBookOnLoan ()
	{
		Book dune= addBook ("Dune");
		addUser ("Ann", 1);
		loan ("Dune", "Ann");
		library.bookAction ("delete", dune);
		// The list still holds only Dune, and only the message's fixed ending is matched.
		assertEquals (Arrays.asList (dune), library.getBooks ());
		assertTrue (lastMessage ().endsWith ("cannot be deleted. It may be issued or does not exists"));
	}
	
	@Test
	@Override
	public void bookActionFillsTheFormsAndDeletes ()
	{
		super.bookActionFillsTheFormsAndDeletes ();
		assertEquals ("Book Dune successfully deleted", lastMessage ());
	}
	
}
