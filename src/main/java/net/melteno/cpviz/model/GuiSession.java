/*
 * Holds one viewer's GUI state between screens: lookup parameters, current page, loading flag, the
 * aggregated rows shown, the drill-down selection and the Custom Analysis options. The main
 * lookup's rows are kept in fullResults and raw rows in lastRawEntries, while results holds what
 * is currently shown. applyFilter narrows results without touching fullResults, and clearFilter
 * points results back at fullResults. So fullResults must be set before a filter is cleared, or
 * the display falls back to an empty or stale list. Every change to the shown list resets the page
 * to 0.
 */
package net.melteno.cpviz.model;

import java.util.ArrayList;
import java.util.List;

public class GuiSession {

    public enum LookupKind { CONTAINERS, BLOCKS, BOTH }

    public enum ActionFilter { ANY, ADDED_ONLY, REMOVED_ONLY }

    private String targetPlayer;
    /**
     * Defaults to both kinds; timeRangeSeconds below starts at 0 until set.
     */
    private LookupKind lookupKind = LookupKind.BOTH;
    private long timeRangeSeconds;
    /**
     * Zero-based index into results; setters do not check it against the list size.
     */
    private int page = 0;
    private boolean loading = false;
    /**
     * Rows currently displayed, either the full lookup or a filtered subset.
     */
    private List<AggregatedEntry> results = new ArrayList<>();
    /** Aggregated rows for the most recent main lookup (before drill-down). */
    private List<AggregatedEntry> fullResults = new ArrayList<>();
    /** Raw rows underlying the most recent main lookup. */
    private List<LogEntry> lastRawEntries = new ArrayList<>();
    private boolean filterActive = false;
    private String filterLabel;
    /**
     * Row chosen for drill-down; null until set.
     */
    private AggregatedEntry selectedEntry;

    /**
     * Whether the active inventory-view session was opened via the Custom Analysis
     * flow.
     */
    private boolean customFlow = false;

    // Custom Analysis filter state.
    private boolean customAnyPlayer = false;
    /**
     * Starts at 0 and the setter accepts any value, negatives included.
     */
    private int customRadius = 0;
    private ActionFilter customActionFilter = ActionFilter.ANY;
    /**
     * Null by default and after resetCustomState.
     */
    private String customMaterialFilter;
    private boolean customIncludeContainers = true;
    private boolean customIncludeBlocks = true;
    private boolean customIncludeSessions = false;

    public String getTargetPlayer() { return targetPlayer; }
    public void setTargetPlayer(String targetPlayer) { this.targetPlayer = targetPlayer; }

    public LookupKind getLookupKind() { return lookupKind; }
    public void setLookupKind(LookupKind lookupKind) { this.lookupKind = lookupKind; }

    public long getTimeRangeSeconds() { return timeRangeSeconds; }
    public void setTimeRangeSeconds(long timeRangeSeconds) { this.timeRangeSeconds = timeRangeSeconds; }

    public int getPage() { return page; }
    public void setPage(int page) { this.page = page; }

    public boolean isLoading() { return loading; }
    public void setLoading(boolean loading) { this.loading = loading; }

    public List<AggregatedEntry> getResults() { return results; }
    /**
     * Resets the page but leaves filterActive and filterLabel as they were, so a new lookup should
     * also clear or reapply any filter.
     */
    public void setResults(List<AggregatedEntry> results) { this.results = results; this.page = 0; }

    public List<AggregatedEntry> getFullResults() { return fullResults; }
    public void setFullResults(List<AggregatedEntry> fullResults) { this.fullResults = fullResults; }

    public List<LogEntry> getLastRawEntries() { return lastRawEntries; }
    public void setLastRawEntries(List<LogEntry> lastRawEntries) { this.lastRawEntries = lastRawEntries; }

    public boolean isFilterActive() { return filterActive; }
    public String getFilterLabel() { return filterLabel; }
    /**
     * fullResults is kept unchanged so clearFilter can restore it.
     */
    public void applyFilter(List<AggregatedEntry> filtered, String label) {
        this.results = filtered;
        this.filterActive = true;
        this.filterLabel = label;
        this.page = 0;
    }
    public void clearFilter() {
        // Shares the fullResults list rather than copying it, so later changes to either are seen
        // through both.
        this.results = fullResults;
        this.filterActive = false;
        this.filterLabel = null;
        this.page = 0;
    }

    public AggregatedEntry getSelectedEntry() { return selectedEntry; }
    public void setSelectedEntry(AggregatedEntry selectedEntry) { this.selectedEntry = selectedEntry; }

    public boolean isCustomFlow() { return customFlow; }
    public void setCustomFlow(boolean customFlow) { this.customFlow = customFlow; }

    public boolean isCustomAnyPlayer() { return customAnyPlayer; }
    public void setCustomAnyPlayer(boolean customAnyPlayer) { this.customAnyPlayer = customAnyPlayer; }

    public int getCustomRadius() { return customRadius; }
    public void setCustomRadius(int customRadius) { this.customRadius = customRadius; }

    public ActionFilter getCustomActionFilter() { return customActionFilter; }
    public void setCustomActionFilter(ActionFilter customActionFilter) { this.customActionFilter = customActionFilter; }

    public String getCustomMaterialFilter() { return customMaterialFilter; }
    public void setCustomMaterialFilter(String customMaterialFilter) { this.customMaterialFilter = customMaterialFilter; }

    public boolean isCustomIncludeContainers() { return customIncludeContainers; }
    public void setCustomIncludeContainers(boolean customIncludeContainers) {
        this.customIncludeContainers = customIncludeContainers;
    }

    public boolean isCustomIncludeBlocks() { return customIncludeBlocks; }
    public void setCustomIncludeBlocks(boolean customIncludeBlocks) {
        this.customIncludeBlocks = customIncludeBlocks;
    }

    public boolean isCustomIncludeSessions() { return customIncludeSessions; }
    public void setCustomIncludeSessions(boolean customIncludeSessions) {
        this.customIncludeSessions = customIncludeSessions;
    }

    /** Reset all Custom Analysis state back to defaults. */
    public void resetCustomState() {
        this.customFlow = false;
        this.customAnyPlayer = false;
        this.customRadius = 0;
        this.customActionFilter = ActionFilter.ANY;
        this.customMaterialFilter = null;
        this.customIncludeContainers = true;
        this.customIncludeBlocks = true;
        this.customIncludeSessions = false;
    }
}
