/*
 * Links a tab fragment to the main screen. The tab asks for its data with requestData, and it
 * receives every old-API answer through refreshData.
 */
package net.bravatec.interace;

import net.bravatec.apis.Tab;

/**
 * A tab fragment that loads its data with sendApiRequest; the main screen hands it every answer.
 */
public interface OnRefreshListener {

    /**
     * An answer of the old API: requestId is the request id, response its answer object.
     */
    void refreshData(int requestId, Object response);

    void requestData();

    Tab.TabType getType();
}
