/*
 * Polls a master catalog on a daemon timer and feeds any changes into a local replicated catalog
 * that a subclass supplies. start schedules a timer task that calls replicateOnce again and again.
 * Each replicateOnce builds a ReplicationContext from the target triple store's current version
 * and the last cookie, asks the subclass to poll, and checks the returned catalog id. It then
 * integrates any history whose version numbers differ and reports the outcome to registered
 * listeners through one multicaster. setInterval must precede start, because start reads _interval
 * only when scheduling.
 */
package com.galvofen.fabric.service;

import com.ibm.ws.fabric.catalog.service.g11n.CatalogServiceGlobalization;
import com.ibm.ws.fabric.support.g11n.MLMessage;
import com.ibm.ws.fabric.support.g11n.Translations;
import com.galvofen.fabric.catalog.api.replication.CatalogHistory;
import com.galvofen.fabric.catalog.api.replication.ICatalogReplicator;
import com.galvofen.framework.triples.TripleStore;
import com.galvofen.framework.triples.VersionInfo;
import com.galvofen.framework.triples.replication.NetworkFailureException;
import com.galvofen.framework.triples.replication.ReplicationListener;
import com.galvofen.framework.triples.replication.ServerFailureException;
import com.galvofen.wsf.support.multicaster.Multicasters;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.logging.Log;

/**
 * Manages the replication of a registry instance by polling a master catalog.
 */
public abstract class AbstractCatalogReplicator implements ICatalogReplicator {
    private static final Translations TLNS = CatalogServiceGlobalization.getTranslations();
    private static final Log LOG = CatalogServiceGlobalization.getLog(AbstractCatalogReplicator.class);

    /**
     * Delay before the first poll, so replication runs almost at once after start.
     */
    private static final long DELAY_AFTER_START_MILLIS = 100;
    private static final long MILLIS_IN_SECOND = 1000;
    /**
     * Bounds in seconds that setInterval enforces, from one poll every ten seconds up to one per
     * hour.
     */
    private static final int MIN_INTERVAL = 10;
    private static final int MAX_INTERVAL = 3600;

    private int _interval;
    private TimerTask _activeTask;
    /**
     * A daemon timer does not keep the JVM alive, and this one timer serves every start and stop
     * cycle until close.
     */
    private final Timer _timer = new Timer(true);
    /**
     * Built once from _listeners in the constructor; start, stop and replicateOnce send all their
     * events through it.
     */
    private final ReplicationListener _multicaster;
    private final List _listeners = new ArrayList();
    /**
     * Token returned by the master on each poll and sent back on the next; it stays null until a
     * poll returns a message.
     */
    private String _lastCookie;

    public AbstractCatalogReplicator() {
        _multicaster = (ReplicationListener) Multicasters.createMethodMulticaster(ReplicationListener.class, _listeners);
    }

    /**
     * Sets the interval in seconds between polls to the master catalog.
     */
    public void setInterval(int seconds) {
        // For example, 5 and 3601 are rejected and 3600 is accepted; the message carries the
        // violated limit.
        if (seconds < MIN_INTERVAL) {
            MLMessage mlMsg = TLNS.getMLMessage("service.common.minimum-interval-error");
            mlMsg.addArgument(Integer.valueOf(MIN_INTERVAL));
            throw new IllegalArgumentException(mlMsg.toString());
        }
        if (seconds > MAX_INTERVAL) {
            MLMessage mlMsg = TLNS.getMLMessage("service.common.maximum-interval-error");
            mlMsg.addArgument(Integer.valueOf(MAX_INTERVAL));
            throw new IllegalArgumentException(mlMsg.toString());
        }
        _interval = seconds;
    }

    public void start() throws IllegalStateException {
        // Checked before scheduling, so a missing target fails the caller's start rather than
        // failing later in the timer thread.
        if (getReplicatedCatalogAccess() == null) {
            String msg = TLNS.getMLMessage("service.common.null-replication-target-error").toString();
            throw new IllegalStateException(msg);
        }

        // Calling start while already running does nothing, so no second task is scheduled.
        if (!isRunning()) {
            // Subclass hook that runs only on a real start; if it throws, no task is scheduled and
            // the replicator stays stopped.
            checkStartState();

            _activeTask = new TimerTask() {
                public void run() {
                    replicateOnce();
                }
            };
            // The period is _interval seconds in milliseconds, so 60 gives 60000; if setInterval
            // was never called, the zero period is rejected by Timer.
            _timer.scheduleAtFixedRate(_activeTask, DELAY_AFTER_START_MILLIS, _interval * MILLIS_IN_SECOND);
            getMulticaster().replicatorStarted();
        }
    }

    public synchronized boolean isRunning() {
        return _activeTask != null;
    }

    /** Stops periodic replication, but does not destroy this object. */
    public void stop() {
        if (isRunning()) {
            // Cancelling stops future runs, and clearing the field lets a later start schedule a
            // fresh task on the same timer.
            _activeTask.cancel();
            _activeTask = null;
            getMulticaster().replicatorStopped();
        }
    }

    /**
     * Releases all resources associated with this object. The object may not be
     * re-used.
     */
    public void close() {
        // A cancelled Timer cannot schedule again, so start fails after close; stop still clears
        // the task and notifies listeners.
        _timer.cancel();
        stop();
    }

    /**
     * Performs a poll to the master catalog and integrates any changes into the
     * target catalog. This method is called periodically based on the interval
     * set (see {@link #setInterval(int)}).
     * 
     * @return true if additional changes were found and integrated, false
     *         otherwise.
     */
    public boolean replicateOnce() {
        MLMessage msg = TLNS.getMLMessage("service.common.replicating-once-status");
        LOG.info(msg);

        TripleStore target;
        synchronized (this) {
            target = getReplicatedCatalogAccess().getTripleStore();
        }

        // With no store yet, the poll is skipped and reported as no changes, without any listener
        // event.
        if (target == null) {
            msg = TLNS.getMLMessage("service.common.null-target-triplestore-error");
            LOG.warn(msg);
            return false;
        }

        try {
            VersionInfo current = target.getCurrentVersionInfo();
            ReplicationContext context = new ReplicationContext();
            context.setClientVersion(current.getVersionNumber());
            // The last-checked date is always the epoch; progress is carried by the version number
            // and the cookie.
            context.setLastChecked(new Date(0));
            context.setProjectId(getProjectId());
            context.setCookie(_lastCookie);

            CatalogReplicationMessage message = pollMasterCatalog(context);
            // A null reply is logged and treated as no changes, not as a failure, so no failure
            // event is sent.
            if (message == null) {
                msg = TLNS.getMLMessage("service.common.no-message-returned-error");
                LOG.warn(msg);
                return false;
            }
            // A reply from a different catalog throws ServerFailureException, which the catch
            // below reports; the cookie is not updated in that case.
            ensureCorrectSourceCatalog(message.getCatalogId());
            _lastCookie = message.getCookie();

            VersionInfo latestMaster = message.getLatestVersion();

            CatalogHistory history = message.getCatalogHistory();
            // Equal version numbers mean nothing to apply: a history from 41 to 45 is integrated,
            // while 45 to 45 is not.
            if (history.getToVersionNumber() != history.getFromVersionNumber()) {
                getReplicatedCatalogAccess().integrateChanges(history);
                // The target version is read again after integration, so listeners receive the new
                // local version alongside the master's latest.
                getMulticaster().versionReplicated(target.getCurrentVersionInfo(), latestMaster);
                return true;
            }

            MLMessage mlMsg = TLNS.getMLMessage("service.common.no-additional-catalog-changes-error");
            mlMsg.addArgument(Long.valueOf(current.getVersionNumber()));
            LOG.info(mlMsg.toString());
            getMulticaster().localIsUptodate(latestMaster);
            return false;
        } catch (ServerFailureException e) {
            msg = TLNS.getMLMessage("service.common.server-error");
            LOG.warn(msg, e);
            getMulticaster().catalogServerFailure(e);
            return false;
        } catch (NetworkFailureException e) {
            msg = TLNS.getMLMessage("service.common.network-error");
            LOG.warn(msg, e);
            getMulticaster().networkFailure(e);
            return false;
        }
    }

    private void ensureCorrectSourceCatalog(String catalogId) throws ServerFailureException {
        String targetIdentity = getReplicatedCatalogAccess().getCatalogUniqueId();
        // A target without an id yet accepts any source catalog.
        if (targetIdentity != null && !targetIdentity.equals(catalogId)) {
            String msg = TLNS.getMLMessage("service.common.incorrect-repository-for-replicate-error").toString();
            throw new ServerFailureException(new Exception(msg));
        }
    }

    protected abstract String getProjectId();

    /**
     * Returns the master's reply, or null when there is none.
     */
    protected abstract CatalogReplicationMessage pollMasterCatalog(ReplicationContext context) throws ServerFailureException, NetworkFailureException;

    protected abstract CatalogAccess getReplicatedCatalogAccess();

    /**
     * Called by start before scheduling, so that a subclass can refuse to start by throwing.
     */
    protected abstract void checkStartState();

    /**
     * Listeners go into the plain list the multicaster was built from; adding the same listener
     * twice stores it twice.
     */
    public void addListener(ReplicationListener listener) {
        _listeners.add(listener);
    }

    public void removeListener(ReplicationListener listener) {
        _listeners.remove(listener);
    }

    protected ReplicationListener getMulticaster() {
        return _multicaster;
    }
}
