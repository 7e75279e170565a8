/*
 * Wraps an IabHelper in a per-process singleton and reports each billing outcome as an InAppAction
 * event with a string parameter, delivered to at most one listener per action. init creates the
 * helper and starts setup; on success it queries owned purchases into m_purchasedItems, then emits
 * INVENTORY_LOADED or LOAD_INVENTORY_FAILED, followed by SERVICE_READY. Purchase and subscription
 * flows report through two listener fields built in the constructor, which also add the new
 * purchase to m_purchasedItems. loadItemDetails fills m_queriedItemDetails for getItemDetails.
 * Events fired before a listener is registered through setActionListener are only logged, and
 * handleBillingActivityResult forwards activity results to the helper.
 */
package com.galnenia;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppServices {
    private String DEBUG_TAG = "InAppService";
    private Activity m_context;
    private static InAppServices m_instance;
    private IabHelper m_billingHelper;
    private String m_publicKey;
    /**
     * Set to true once setup succeeds, before the inventory query starts; nothing here sets it
     * back to false, not even stop.
     */
    private Boolean m_isReady;
    /**
     * Rebuilt empty by each loadItemDetails call and filled in request order by
     * QueryDetailsFinishedListener; null until the first such call, so getItemDetails needs one
     * first.
     */
    private List<SkuDetails> m_queriedItemDetails ;
    /**
     * Owned purchases: replaced wholesale by each inventory load, extended by addPurchase after a
     * purchase and shrunk by ConsumeItem.
     */
    private List<Purchase> m_purchasedItems;
    private IabHelper.QueryInventoryFinishedListener m_queryPurchaseFinishedListener;
    /**
     * One listener per action; setActionListener replaces any earlier listener for the same
     * action.
     */
    private HashMap<InAppServices.InAppAction, InAppActionFinishListener> m_actionListeners;
    /**
     * Request codes handed to launchPurchaseFlow and launchSubscriptionPurchaseFlow respectively.
     */
    private final static int PURCHASE_REQUEST = 23479;
    private final static int SUBSCRIBE_REQUEST = 90325;

    /**
     * Only getInsance calls this; the listeners built here read the enclosing instance's fields,
     * so they see later changes to m_purchasedItems and m_publicKey.
     */
    private InAppServices(Activity context) {
        m_context = context;
        m_purchasedItems = new ArrayList<Purchase>();
        m_actionListeners = new HashMap<>();
        m_isReady = false;
        m_queryPurchaseFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
            @Override
            public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                // SERVICE_READY still fires after a failed load, so readiness listeners run either
                // way, and m_purchasedItems keeps its earlier contents.
                if (result.isFailure()) {
                    executeActionFinish(InAppAction.LOAD_INVENTORY_FAILED, "lolo");
                    executeActionFinish(InAppAction.SERVICE_READY, m_publicKey);
                    return;
                }

                // Replaces the list rather than merging, so purchases added locally are dropped
                // unless the inventory also reports them.
                m_purchasedItems = inventory.getAllPurchases();
                executeActionFinish(InAppAction.INVENTORY_LOADED, purchaseArrayToJson());
                executeActionFinish(InAppAction.SERVICE_READY, m_publicKey);
            }

            // Builds one JSON object keyed by SKU whose values are each purchase's original JSON;
            // purchases of a and b give {"a":{...},"b":{...}}. A purchase whose JSON fails to
            // parse is logged and left out, and a repeated SKU keeps the last one put.
            private String purchaseArrayToJson(){
                JSONObject jsonItems = new JSONObject();
                for (int i=0; i<m_purchasedItems.size(); i++){
                    try {
                        JSONObject jsonItem = new JSONObject(m_purchasedItems.get(i).getOriginalJson());
                        jsonItems.put(m_purchasedItems.get(i).mSku, jsonItem );
                    }
                    catch (JSONException e){
                        Log.d(DEBUG_TAG, "purchaseArrayToJson failed with exception: " + e.getMessage());
                    }
                }
                return jsonItems.toString();
            }
        };

        m_inAppPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
            public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                // Checked before isFailure, so an already-owned item reports PURCHASE_PASSED with
                // a fixed parameter instead of the SKU and is not added to m_purchasedItems.
                if (isAlreadyPurchasesResponse(result)){
                    executeActionFinish(InAppAction.PURCHASE_PASSED, "popo");
                    return;
                }

                if (result.isFailure()) {
                    executeActionFinish(InAppAction.PURCHASE_FAILED, null);
                    return;
                }

                Log.d(DEBUG_TAG, "Purchase successful.");
                Log.d(DEBUG_TAG, "before calling addPurchase (of subscription)");
                Log.d(DEBUG_TAG, purchase.getOriginalJson());

                // Added before the event fires, so a PURCHASE_PASSED listener can already find it
                // through getPurchaseDetails.
                addPurchase(purchase);


                executeActionFinish(InAppAction.PURCHASE_PASSED, purchase.getSku());
            }
        };

        // Same steps as the purchase listener, reporting through the SUBSCRIPTION_ actions
        // instead.
        m_subscribeFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
            public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                if (isAlreadyPurchasesResponse(result)){
                    executeActionFinish(InAppAction.SUBSCRIPTION_PASSES, "soso");
                    return;
                }

                if (result.isFailure()) {
                    executeActionFinish(InAppAction.SUBSCRIPTION_FAILED, null);
                    return;
                }

                Log.d(DEBUG_TAG, "Subscribe successful.");
                Log.d(DEBUG_TAG, "before calling addPurchase");
                Log.d(DEBUG_TAG, purchase.getOriginalJson());

                addPurchase(purchase);

                executeActionFinish(InAppAction.SUBSCRIPTION_PASSES, purchase.getSku());
            }
        };
    }

    /**
     * The context is used only on the first call; later calls return the existing instance
     * whatever activity they pass.
     */
    public static InAppServices getInsance(Activity context){
        if (m_instance == null)
            m_instance = new InAppServices(context);

        return m_instance;
    }

    /**
     * With no listener registered for the action, the event is only logged.
     */
    private void executeActionFinish(InAppAction action, String parameter){
        Log.d(DEBUG_TAG, "Calling Event: " + action.toString() + " with parameter: " + parameter);
        InAppActionFinishListener listener = m_actionListeners.get(action);
        if (listener != null)
            listener.execute(parameter);
    }

    // Response code 7: the item is already owned
    private boolean isAlreadyPurchasesResponse(IabResult result){
        return result.getResponse() == 7;
    }

    //region Public methods

    //region Initialization and connection to service
    public void init(final String publicKey){
        Log.d(DEBUG_TAG, "Creating IAB helper.");
        m_publicKey = publicKey;
        // Each call makes a new helper without disposing the previous one; disposal happens only
        // in stop.
        m_billingHelper = new IabHelper(m_context, m_publicKey);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        m_billingHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(final IabResult result) {
                Log.d(DEBUG_TAG, "Setup finished.");

                // On setup failure only SERVICE_UNREADY fires and no inventory is loaded.
                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    executeActionFinish(InAppAction.SERVICE_UNREADY, publicKey);
                    return;
                }

                try {
                    m_isReady = true;

                    // Queries owned items with no SKU lists; the result reaches
                    // m_queryPurchaseFinishedListener, which emits the inventory event and then
                    // SERVICE_READY.
                    m_billingHelper.queryInventoryAsync(true, null, null, m_queryPurchaseFinishedListener);
                } catch (Throwable x) {
                    // If the query cannot start, the same two events as a failed load are sent, so
                    // SERVICE_READY still arrives.
                    executeActionFinish(InAppAction.LOAD_INVENTORY_FAILED, "lolo");
                    executeActionFinish(InAppAction.SERVICE_READY, publicKey);
                }

            }
        });
    }

    /**
     * After stop, calls that use m_billingHelper throw NullPointerException until init runs again;
     * purchaseItem, purchaseSubsriptionItem and loadItemDetails turn that into their failure
     * events.
     */
    public void stop(){
        if (m_billingHelper != null)
            m_billingHelper.dispose();
        m_billingHelper = null;
    }
    //endregion


    public void purchaseItem(Activity context, String sku){
        Log.d(DEBUG_TAG, "Launching purchase flow for " + sku);
        try {
            // Any throw, including a missing helper before init, becomes PURCHASE_FAILED with the
            // SKU as parameter, whereas a failure reported later through the listener carries
            // null.
            m_billingHelper.launchPurchaseFlow(context, sku, PURCHASE_REQUEST, m_inAppPurchaseFinishedListener, "ObdavikInAppPayload-Forever");
        }
        catch (Throwable e){
            executeActionFinish(InAppAction.PURCHASE_FAILED, sku);
        }
    }


    public void purchaseSubsriptionItem(Activity context, String sku){
        Log.d(DEBUG_TAG, "Launching subscription flow for " + sku);

        try {
            m_billingHelper.launchSubscriptionPurchaseFlow(context, sku, SUBSCRIBE_REQUEST, m_subscribeFinishedListener);
        }
        catch (Throwable e){
            executeActionFinish(InAppAction.SUBSCRIPTION_FAILED, sku);
        }
    }


    /**
     * Linear search by SKU returning the first match, or null if the SKU is not in
     * m_purchasedItems.
     */
    public Purchase getPurchaseDetails(String sku){

        for (Purchase purchase : m_purchasedItems) {
            if (purchase.mSku.equals(sku)){
                return purchase;
            }
        }

        return null;
    }

    /**
     * Needs init first; m_billingHelper is null before init and after stop, and nothing here
     * catches that.
     */
    public boolean areSubscriptionsSupported(){
        return m_billingHelper.subscriptionsSupported();
    }

    /**
     * Throws if the SKU is not in m_purchasedItems. The local entry is removed only after consume
     * returns, so if consume throws the purchase stays listed.
     */
    public void ConsumeItem(String item) throws Exception {
        Purchase purchase = getPurchaseDetails(item);
        if (purchase == null)
            throw new Exception("No owned purchase of " + item);
        m_billingHelper.consume(purchase);
        m_purchasedItems.remove(purchase);
    }

    public void loadItemDetails(Vector<String> itemsToQuery){
        IabHelper.QueryInventoryFinishedListener listener = new QueryDetailsFinishedListener(itemsToQuery);
        // Reset before the query, so entries from an earlier call are gone and indices line up
        // with itemsToQuery.
        m_queriedItemDetails = new ArrayList<>();

        try{
            // Copies the Vector in its own order, the order QueryDetailsFinishedListener later
            // relies on.
            List<String> list = Collections.list(itemsToQuery.elements());

            m_billingHelper.queryInventoryAsync(true, list, list, listener);
        }
        catch(Throwable e){
            Log.d(DEBUG_TAG, "loadItemDetails failed with exception: " + e.getMessage());
            // The failure parameter here is the Vector's toString form, such as [a, b], while the
            // listener's failure uses a comma join, a,b.
            executeActionFinish(InAppAction.ITEM_DETAILS_FAILED, itemsToQuery.toString());
        }
    }

    /**
     * Reloads owned purchases through the same listener as init, so INVENTORY_LOADED or
     * LOAD_INVENTORY_FAILED and then SERVICE_READY fire again; if the query cannot start, no event
     * fires.
     */
    public void loadInventoryAsync(){
        try {
            m_billingHelper.queryInventoryAsync(true, null, null, m_queryPurchaseFinishedListener);
        }
        catch (Throwable e){

        }
    }
    //endregion

    public enum InAppAction{SERVICE_READY, SERVICE_UNREADY, INVENTORY_LOADED, LOAD_INVENTORY_FAILED,
        PURCHASE_PASSED, PURCHASE_FAILED, SUBSCRIPTION_PASSES, SUBSCRIPTION_FAILED, ITEM_DETAILS_PASSED, ITEM_DETAILS_FAILED};


    /**
     * Ignores a purchase whose SKU is already listed, so the first entry for a SKU is the one
     * kept.
     */
    private void addPurchase(Purchase purchase){
        Log.d(DEBUG_TAG, "at addPurchase");

        for (Purchase item : m_purchasedItems){
            if (item.mSku.equals(purchase.mSku))
                return;
        }

        m_purchasedItems.add(purchase);

        Log.d(DEBUG_TAG, "finished addPurchase");
    }

    //region Observers
    private IabHelper.OnIabPurchaseFinishedListener m_inAppPurchaseFinishedListener;
    private IabHelper.OnIabPurchaseFinishedListener m_subscribeFinishedListener;


    /**
     * Handles one loadItemDetails request, holding the requested ids so details can be reported by
     * id.
     */
    private class QueryDetailsFinishedListener implements IabHelper.QueryInventoryFinishedListener{
        private Vector<String> m_itemIds;

        public QueryDetailsFinishedListener(Vector<String> ids){
            m_itemIds = ids;
        }

        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory){
            if (result.isFailure()) {
                executeActionFinish(InAppAction.ITEM_DETAILS_FAILED, TextUtils.join(",", m_itemIds));
                return;
            }

            // Appends one entry per id, null when the store has no details for it, keeping
            // m_queriedItemDetails index-aligned with m_itemIds.
            for (String item : m_itemIds){
                m_queriedItemDetails.add(inventory.getSkuDetails(item));
            }
            executeActionFinish(InAppAction.ITEM_DETAILS_PASSED, detailsArrayToJson(m_queriedItemDetails, m_itemIds));
        }

        /**
         * Pairs itemIds[i] with detailsList[i]; ids [a, b] with details only for a produce
         * {"a":{...}}, and b is only logged. Entries whose JSON fails to parse are logged and
         * skipped.
         */
        private String detailsArrayToJson(List<SkuDetails> detailsList, Vector<String> itemIds){
            JSONObject jsonItems = new JSONObject();
            for (int i=0; i<itemIds.size(); i++){
                try {
                    String currItemId = itemIds.get(i);
                    Log.d(DEBUG_TAG, "Get details of item: " + currItemId);
                    SkuDetails currItem = detailsList.get(i);
                    if (currItem != null){
                        Log.d(DEBUG_TAG, "There is an item with name: " + currItemId + "; its details = " + currItem.getSkuDetailsJson().toString());
                        JSONObject jsonItem = new JSONObject(currItem.getSkuDetailsJson());
                        jsonItems.put(currItemId, jsonItem );
                    }
                    else{
                        Log.d(DEBUG_TAG, "No details for item: " + currItemId);
                    }
                }
                catch (JSONException e){
                    Log.d(DEBUG_TAG, "detailsArrayToJson failed with exception: " + e.getMessage());
                }
            }
            return jsonItems.toString();
        }
    }
    //endregion


    //region Getters
    public SkuDetails getItemDetails(String  itemId){
        // TODO: There is no need to search the array over and over again, the details should be saved in a HashMap.
        for (SkuDetails item : m_queriedItemDetails){
            // Items missing from the store have null details
            if (item != null && item.getSku().equals(itemId)){
                return item;
            }
        }
        // Reached when the id was not requested, had no store details, or its query has not
        // reported yet.
        return null;
    }

    public IabHelper getIabHelper(){
        return m_billingHelper;
    }


    /**
     * The hosting activity passes its activity results here; when the helper returns false nothing
     * else happens.
     */
    public void handleBillingActivityResult(int requestCode, int resultCode, Intent data){
        // Pass on the activity result to the helper for handling
        if (m_billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            Log.d(DEBUG_TAG, "onActivityResult handled by InAppServices.");
        }
    }

    public Boolean isReady(){return m_isReady;}
    //endregion

    public void setActionListener(InAppServices.InAppAction action, InAppActionFinishListener listener){
        m_actionListeners.put(action, listener);
    }


}
