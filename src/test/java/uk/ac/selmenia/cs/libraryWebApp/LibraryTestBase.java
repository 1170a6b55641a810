/*
 * Each test runs with a fresh TheLibrary and a deep-stubbed mock FacesContext. The mock is
 * installed as the current instance before the test and cleared after it, so messages the library
 * posts can be read back through lastMessage. The helpers add books, users and loans through the
 * same temp setters and actions the pages use. They return the stored objects, so tests can
 * compare identity. The base is abstract, so its tests run only through each subclass, which may
 * override one to add a message check of its own.
 */
package uk.ac.selmenia.cs.libraryWebApp;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import java.util.Arrays;
import java.util.Collections;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.mockito.ArgumentCaptor;

/**
 * Shared by both parts' TheLibraryTest, compiled against each part's own TheLibrary: drives it as
 * its pages do, setting the temp fields and then calling the action. The jobs that both parts do
 * alike are tested here; each part's TheLibraryTest tests where they differ.
 */
public abstract class LibraryTestBase {
	/**
	 * A new instance per test, since JUnit creates a fresh test object for each test method.
	 */
	protected TheLibrary library = new TheLibrary();
	private FacesContext context;

	// FacesContext.setCurrentInstance is protected, so a subclass reaches it.
	private abstract static class CurrentContext extends FacesContext {
		static void set(FacesContext context) {
			setCurrentInstance(context);
		}
	}

	@Before
	public void installContext() {
		// Deep stubs make getExternalContext().getFlash() return the same nested mock on every
		// call, which lastMessage relies on to verify setKeepMessages.
		context = mock(FacesContext.class, RETURNS_DEEP_STUBS);
		CurrentContext.set(context);
	}

	@After
	public void removeContext() {
		// Cleared so that the thread-local current context does not carry this mock into a later
		// test.
		CurrentContext.set(null);
	}

	/**
	 * Passes only if at least one message was added with a null client id, which makes it a global
	 * message, and the flash was told to keep messages so they survive the redirect outcomes. The
	 * captor's getValue gives the summary of the latest message captured.
	 */
	protected String lastMessage() {
		ArgumentCaptor<FacesMessage> message = ArgumentCaptor.forClass(FacesMessage.class);
		verify(context, atLeastOnce()).addMessage(isNull(), message.capture());
		verify(context.getExternalContext().getFlash(), atLeastOnce()).setKeepMessages(true);
		return message.getValue().getSummary();
	}

	/**
	 * Gives each book an author derived from its title, so Dune gets "Author of Dune", and returns
	 * the object findBook then finds.
	 */
	protected Book addBook(String title) {
		library.setTempTitle(title);
		library.setTempAuthor("Author of " + title);
		library.addBook();
		return library.findBook(title);
	}

	protected User addUser(String name, int maxBooks) {
		library.setTempName(name);
		library.setTempMaxBooks(maxBooks);
		library.addUser();
		return library.findUser(name);
	}

	/**
	 * Returns the action's navigation outcome, so tests can check whether the loan went to the
	 * book list or back to the loan form.
	 */
	protected String loan(String title, String name) {
		library.setTempLoanTitle(title);
		library.setTempLoanUser(name);
		return library.loanBook();
	}

	@Test
	public void addBook() {
		library.setTempTitle("Dune");
		library.setTempAuthor("Herbert");
		assertEquals("listBooks?faces-redirect=true", library.addBook());
		Book book = library.getBooks().get(0);
		assertEquals("Dune", book.getTitle());
		assertEquals("Herbert", book.getAuthor());
		assertEquals("Book Dune successfully added", lastMessage());
		// toString counts books and users, here 1 and 0.
		assertEquals("LJMU: 1 books; 0 library users", library.toString());
	}

	@Test
	public void addUser() {
		library.setTempName("Ann");
		library.setTempMaxBooks(2);
		assertEquals("listUsers?faces-redirect=true", library.addUser());
		User user = library.getPeople().get(0);
		assertEquals("Ann", user.getName());
		assertEquals(Integer.valueOf(2), user.getMaxBooks());
		assertEquals("User Ann successfully created", lastMessage());
	}

	@Test
	public void loanBook() {
		Book dune = addBook("Dune");
		Book emma = addBook("Emma");
		User ann = addUser("Ann", 1);
		assertEquals("listBooks?faces-redirect=true", loan("Dune", "Ann"));
		assertSame(ann, dune.getUser());
		assertEquals("Book Dune loaned to Ann", lastMessage());
		assertEquals(Arrays.asList(dune), library.getBooksForUser(ann));
		assertEquals(Arrays.asList(emma), library.getBooksAvailable());
	}

	@Test
	public void titlesAndNamesFoundWhateverTheirCase() {
		Book dune = addBook("Dune");
		User ann = addUser("Ann", 1);
		assertSame(dune, library.findBook("dUNE"));
		assertSame(ann, library.findUser("ANN"));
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
		assertEquals(Collections.emptyList(), library.getBooksForUser(ann));
		assertEquals(Arrays.asList(dune), library.getBooksAvailable());
	}

	@Test
	public void bookActionFillsTheFormsAndDeletes() {
		Book dune = addBook("Dune");
		// The loan user is set beforehand to show that the loan action fills only the title and
		// leaves the typed user alone.
		library.setTempLoanUser("Ann");
		assertEquals("loanBook?faces-redirect=true", library.bookAction("loan", dune));
		assertEquals("Dune", library.getTempLoanTitle());
		assertEquals("Ann", library.getTempLoanUser());
		assertEquals("returnBook?faces-redirect=true", library.bookAction("return", dune));
		assertEquals("Dune", library.getTempReturnTitle());
		// An action name the library does not handle yields a null outcome.
		assertNull(library.bookAction("renew", dune));
		assertEquals("listBooks?faces-redirect=true", library.bookAction("delete", dune));
		assertTrue(library.getBooks().isEmpty());
	}

}
