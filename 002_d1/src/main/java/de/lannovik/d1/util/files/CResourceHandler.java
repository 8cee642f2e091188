package de.lannovik.d1.util.files;

import de.lannovik.d1.result.CResult;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles IO resources and closes them after the processing.
 *
 */
public abstract class CResourceHandler<T> {
    /**
     * Logger of this project.
     */
    private static final Logger LOG = LoggerFactory.getLogger( "d1.resource.handler" );

    /** Resources to be closed. */
    private List<Closeable> mResources = null;

    /** Indicates, if the handler has already started. */
    private boolean mStarted = false;

    /** Contains the error of the processing, if any. */
    private CResult mError = null;

    /** Contains the result of the actual processing. */
    private T mResult = null;

    /**
     * Append an error message from the given exception to the result.
     *
     * @param aEx the exception
     */
    private void addError ( final Exception aEx ) {
        // mError is created lazily with code 3. It stays null, and run() reports success, as long
        // as nothing fails.
        if ( mError == null ) {
            mError = new CResult( 3 );
        }

        // Each failure appends its message and a newline, so errors from the work and from closing
        // end up in one text.
        mError.append( aEx.getMessage() );
        mError.append( "\n" );
    }

    /**
     * Close all registered resources.
     */
    private void close () {
        if ( mResources != null ) {
            for ( final Closeable resource : mResources ) {
                // Each close is guarded on its own, so one failing resource still lets the
                // remaining ones be closed.
                try {
                    resource.close();
                } catch ( final IOException e ) {
                    addError( e );
                } catch ( final RuntimeException e ) {
                    addError( e );
                }
            }
        }
    }

    /**
     * Do the actual resource handling in a derived class.
     *
     * @return only 'null' or result object.
     */
    protected abstract T doResourceHandling () throws Exception;

    /**
     * Invoke the derived functor.
     */
    private void doWork () {
        try {
            // mResult is assigned only when doResourceHandling returns normally. On any exception
            // it keeps its previous value.
            mResult = doResourceHandling();
        } catch ( final IOException e ) {
            addError( e );
        } catch ( final RuntimeException e ) {
            addError( e );
        } catch ( final Exception e ) {
            addError( e );
        } finally {
            // Closing runs in finally, so resources are released after success and after failure
            // alike, and close errors join the processing errors.
            close();
        }
    }

    /**
     * Getter for result if any is available.
     *
     * @return null or valid result object.
     */
    public T getResult () {
        return (mResult);
    }

    /**
     * Log the given result.
     */
    public void log () {
        if ( mError != null ) {
            // Nothing is logged when no error was collected.
            LOG.error( "Error in ResourceHandler: {}-{}", mError.getCode(), mError.getText() );
        }
    }

    /**
     * Register given resource, so that it is closed afterwards. Note: The first registered resource (FILO) will be closed
     * at the end.
     *
     * @param aResource must not be null !
     */
    protected void registerResource ( final Closeable aResource ) {
        // Null is rejected at registration, so close() never meets a null element.
        if ( aResource == null ) {
            throw new NullPointerException();
        }

        if ( mResources == null ) {
            mResources = new ArrayList<>();
        }

        // Inserting at the front makes close() run in reverse registration order. A wrapping
        // stream registered after its underlying stream is therefore closed first.
        mResources.add( 0, aResource );
    }

    /**
     * Run (Start) the work.
     *
     * @return null if successful, else CResult.
     */
    public final CResult run () {
        // A second call records a code 2 error, so the returned result is non-null.
        if ( mStarted ) {
            mError = new CResult( 2 ).append( "Handler can only be started once." );
            return (mError);
        }

        mStarted = true;

        doWork();

        // Null means no error occurred, either in the work or while closing.
        return (mError);
    }
}
