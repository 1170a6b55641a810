package uk.ac.selmenia.cs.libraryWebApp;

import static org.mockito.Mockito.*;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;

import org.junit.After;
import org.junit.Before;
import org.mockito.ArgumentCaptor;

/**
 * Shared by both parts' TheLibraryTest, compiled against each part's own TheLibrary: drives it as
 * its pages do, setting the temp fields and then calling the action.
 */
public abstract class LibraryTestBase {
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
		context = mock(FacesContext.class, RETURNS_DEEP_STUBS);
		CurrentContext.set(context);
	}

	@After
	public void removeContext() {
		CurrentContext.set(null);
	}

	protected String lastMessage() {
		ArgumentCaptor<FacesMessage> message = ArgumentCaptor.forClass(FacesMessage.class);
		verify(context, atLeastOnce()).addMessage(isNull(), message.capture());
		verify(context.getExternalContext().getFlash(), atLeastOnce()).setKeepMessages(true);
		return message.getValue().getSummary();
	}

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

	protected String loan(String title, String name) {
		library.setTempLoanTitle(title);
		library.setTempLoanUser(name);
		return library.loanBook();
	}

}
