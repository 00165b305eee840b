/*
 * Watches signal strength for each active SIM and reports all slots together through
 * OnStrengthChangedListener. startWatch sizes two parallel arrays by slot count, marks which slots
 * have a subscription, and registers one PhoneStateListener per card. Each callback lands in
 * refreshSignalStrengths, which stores a SimStrengthInfo at that slot's index. The listener is
 * told only once every enabled slot holds a reading, and after that on every update. stopWatch
 * must follow startWatch, since it unregisters exactly the listeners collected in the listeners
 * list, and reflection helpers at the end set a field on each per-card listener.
 */
package com.jalleto.android.core.base.broadcast.listen;

import android.content.Context;
import android.os.Build;
import android.os.StrictMode;
import android.telephony.CellSignalStrength;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthTdscdma;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.jalleto.android.core.base.broadcast.bean.SimStrengthInfo;
import com.jalleto.android.core.base.util.VersionUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SimStrengthObserver implements IObserver {
    private Context context;
    /**
     * One flag per slot index, true where a subscription was found; refreshSignalStrengths waits
     * only on slots marked true.
     */
    private boolean[] enabledArr;
    /**
     * Latest reading per slot, the same length as enabledArr; a slot stays null until its first
     * callback. The same array object is handed to the listener each time, so its contents keep
     * changing after the call.
     */
    private SimStrengthInfo[] simArr;
    private OnStrengthChangedListener strengthChangedListener;
    /**
     * Every listener registered by startWatch, kept so stopWatch can unregister them; a repeated
     * startWatch adds more without removing the old ones.
     */
    private final List<PhoneStateListener> listeners = new ArrayList<>();

    public SimStrengthObserver(Context context, OnStrengthChangedListener strengthChangedListener){
        this.context=context;
        this.strengthChangedListener=strengthChangedListener;
    }

    @Override
    public void startWatch() {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Without a telephony service nothing is registered and both arrays stay unallocated.
        if (telephonyManager==null){
            return;
        }
        int simsNum;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            SubscriptionManager subscriptionManager = SubscriptionManager.from(context);
            // The count of active subscriptions sets both array sizes, so a slot index here is a
            // position in the active list.
            simsNum=subscriptionManager.getActiveSubscriptionInfoCount();
            // Entries follow the active subscriptions in slot order, so a card in any slot is
            // looked at, whichever slots are empty.
            List<SubscriptionInfo> subscriptionInfoList = subscriptionManager.getActiveSubscriptionInfoList();
            simArr=new SimStrengthInfo[simsNum];
            enabledArr=new boolean[simsNum];
            try {
                if (VersionUtils.hasPie()) {
                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());
                    builder.permitNonSdkApiUsage();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            for (int index = 0; index < simsNum; index++) {
                // Guards against a null list or one shorter than the count; such indexes get no
                // listener and end up disabled.
                SubscriptionInfo subscriptionInfo = subscriptionInfoList != null && index < subscriptionInfoList.size()
                        ? subscriptionInfoList.get(index) : null;
                if(subscriptionInfo!=null){
                    SimSignalStrengthsListener listener = new SimSignalStrengthsListener(index,subscriptionInfo.getSubscriptionId(), subscriptionInfo,this);
                    // bind the listener to this card's subscription through the hidden mSubId field
                    setFieldValue(listener, "mSubId", subscriptionInfo.getSubscriptionId());
                    telephonyManager.listen(listener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
                    listeners.add(listener);
                }
                // A slot with no subscription info stays false, so the readiness check in
                // refreshSignalStrengths never waits on it.
                enabledArr[index]=subscriptionInfo!=null;
            }
            try {
                if (VersionUtils.hasPie()) {
                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());
                    builder.detectNonSdkApiUsage();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // With no cards no strength callback can ever arrive, so the listener is told at once
            // with the empty array.
            if(simsNum==0){
                if(strengthChangedListener!=null){ strengthChangedListener.strengthChanged(simArr);}
            }
        }else{
            // Below Lollipop MR1 a single slot is assumed and always enabled; its listener gets
            // the invalid subscription id and a null SubscriptionInfo.
            simsNum=1;
            simArr=new SimStrengthInfo[simsNum];
            enabledArr=new boolean[]{true};
            PhoneStateListener listener = new SimSignalStrengthsListener(0,SubscriptionManager.INVALID_SUBSCRIPTION_ID, null, this);
            telephonyManager.listen(listener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
            listeners.add(listener);
        }
    }

    @Override
    public void stopWatch() {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if(telephonyManager==null){
            return;
        }
        // Each listener added in startWatch is unregistered with LISTEN_NONE.
        for (PhoneStateListener listener : listeners) {
            telephonyManager.listen(listener, PhoneStateListener.LISTEN_NONE);
        }
        // Clearing lets a later startWatch begin with an empty list.
        listeners.clear();
    }

    /**
     * Forwards each strength change to the observer with its fixed slot index, so readings from
     * several cards land in separate array entries.
     */
    private static class SimSignalStrengthsListener extends PhoneStateListener {
        private int simIndex;
        private SubscriptionInfo sub;
        private SimStrengthObserver observer;

        SimSignalStrengthsListener(int simIndex,int subId, SubscriptionInfo sub, SimStrengthObserver observer) {
            this.simIndex = simIndex;
            this.sub = sub;
            this.observer = observer;

        }

        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);
            try {
                // A JSONException while building the details is printed and dropped, leaving the
                // slot's previous reading in place.
                observer.refreshSignalStrengths(simIndex, sub, signalStrength);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    private void refreshSignalStrengths(int simIndex,SubscriptionInfo sub,SignalStrength signalStrength) throws JSONException {
        // On Q and later the reading is split per radio technology; earlier levels only offer the
        // legacy SignalStrength getters.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            List<CellSignalStrength> cellSignalStrengths = signalStrength.getCellSignalStrengths();
            JSONObject details = new JSONObject();
            // An empty list stores a reading of zeros and returns before the readiness check, so
            // this update does not notify the listener.
            if(cellSignalStrengths.isEmpty()){
                SimStrengthInfo simStrengthInfo=new SimStrengthInfo(0,0,0,details);
                SimStrengthObserver.this.simArr[simIndex]=simStrengthInfo;
                return;
            }
            // Details are keyed by technology name; if two entries share a type, the later one
            // replaces the earlier under the same key.
            for (CellSignalStrength cellSignalStrength : cellSignalStrengths) {
                if(cellSignalStrength instanceof CellSignalStrengthCdma){
                    CellSignalStrengthCdma info=(CellSignalStrengthCdma)cellSignalStrength;
                    details.put("cdma",getCdmaJsonObject(info));
                }else if(cellSignalStrength instanceof CellSignalStrengthGsm) {
                    CellSignalStrengthGsm info=(CellSignalStrengthGsm)cellSignalStrength;
                    details.put("gsm",getGsmJsonObject(info));
                }else if (cellSignalStrength instanceof CellSignalStrengthLte){
                    CellSignalStrengthLte info=(CellSignalStrengthLte)cellSignalStrength;
                    details.put("lte",getLteJsonObject(info));
                }else if (cellSignalStrength instanceof CellSignalStrengthNr){
                    CellSignalStrengthNr info=(CellSignalStrengthNr)cellSignalStrength;
                    details.put("nr",getNrJsonObject(info));
                }else if (cellSignalStrength instanceof CellSignalStrengthTdscdma){
                    CellSignalStrengthTdscdma info=(CellSignalStrengthTdscdma)cellSignalStrength;
                    details.put("tdscdma",getTdscdmaJsonObject(info));
                }else if (cellSignalStrength instanceof CellSignalStrengthWcdma){
                    CellSignalStrengthWcdma info=(CellSignalStrengthWcdma)cellSignalStrength;
                    details.put("wcdma",getWcdmaJsonObject(info));
                }
            }
            // The summary level, ASU and dBm come from the first entry only, whatever its
            // technology; a list of [LTE, NR] reports the LTE values.
            SimStrengthInfo simStrengthInfo=new SimStrengthInfo(cellSignalStrengths.get(0).getLevel(),cellSignalStrengths.get(0).getAsuLevel(),cellSignalStrengths.get(0).getDbm(),details);
            SimStrengthObserver.this.simArr[simIndex]=simStrengthInfo;
        } else {
            JSONObject info = new JSONObject();
            JSONObject details = new JSONObject();
            info.put("level", signalStrength.getLevel());
            info.put("asuLevel", signalStrength.getGsmSignalStrength());
            info.put("cdmaDbm", signalStrength.getCdmaDbm());
            info.put("cdmaEcio", signalStrength.getCdmaEcio());
            info.put("evdoDbm", signalStrength.getEvdoDbm());
            info.put("evdoEcio", signalStrength.getEvdoEcio());
            info.put("evdoSnr", signalStrength.getEvdoSnr());
            info.put("gsmBitErrorRate", signalStrength.getGsmBitErrorRate());
            info.put("detail", details);
            // dBm is the lower of the CDMA and EVDO values through getDbm, e.g. -85 and -100 give
            // -100, while the ASU field takes the GSM strength.
            SimStrengthInfo simStrengthInfo=new SimStrengthInfo(signalStrength.getLevel(),signalStrength.getGsmSignalStrength(),getDbm(signalStrength.getCdmaDbm(),signalStrength.getEvdoDbm()),info);
            SimStrengthObserver.this.simArr[simIndex]=simStrengthInfo;
        }
        // Notifies only when every enabled slot holds a reading: with two enabled cards, the first
        // slot-0 update finds slot 1 null and stays silent; once slot 1 reports, each later update
        // from either card notifies.
        boolean isAllReady=true;
        for (int i=0;i<enabledArr.length;i++){
            if(enabledArr[i]&&this.simArr[i]==null){
                isAllReady=false;break;
            }
        }
        if(isAllReady){
            if(this.strengthChangedListener!=null){ strengthChangedListener.strengthChanged(this.simArr);}
        }
    }


    /**
     * Returns the weaker, more negative, of two dBm values.
     */
    private int getDbm(int dbm1,int dbm2){
        return Math.min(dbm1,dbm2);
    }
    private JSONObject getCdmaJsonObject(CellSignalStrengthCdma info) throws JSONException {
        JSONObject json=new JSONObject();
        json.put("level",info.getLevel());
        json.put("dbm",info.getDbm());
        json.put("asuLevel",info.getAsuLevel());
        json.put("cdmaDbm",info.getCdmaDbm());
        json.put("cdmaEcio",info.getCdmaEcio());
        json.put("cdmaLevel",info.getCdmaLevel());
        json.put("evdoDbm",info.getEvdoDbm());
        json.put("evdoEcio",info.getEvdoEcio());
        json.put("evdoLevel",info.getEvdoLevel());
        json.put("evdoSnr",info.getEvdoSnr());
        return json;
    }
    /**
     * The keys present vary with the running SDK, so a reader of this object cannot count on
     * timingAdvance or bitErrorRate being there.
     */
    private JSONObject getGsmJsonObject(CellSignalStrengthGsm info) throws JSONException {
        JSONObject json=new JSONObject();
        json.put("level",info.getLevel());
        json.put("dbm",info.getDbm());
        json.put("asuLevel",info.getAsuLevel());
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            json.put("timingAdvance",info.getTimingAdvance());
        }
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
            json.put("bitErrorRate",info.getBitErrorRate());
        }
        return json;
    }
    /**
     * cqi, rsrp, rsrq and rssnr appear only from O and rssi only from Q, while timingAdvance is
     * written at every level.
     */
    private JSONObject getLteJsonObject(CellSignalStrengthLte info) throws JSONException {
        JSONObject json=new JSONObject();
        json.put("level",info.getLevel());
        json.put("dbm",info.getDbm());
        json.put("asuLevel",info.getAsuLevel());
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            json.put("cqi",info.getCqi());
            json.put("rsrp",info.getRsrp());
            json.put("rsrq",info.getRsrq());
            json.put("rssnr",info.getRssnr());
        }
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
            json.put("rssi",info.getRssi());
        }
        json.put("timingAdvance",info.getTimingAdvance());
        return json;
    }
    /**
     * Called only from the Q branch of refreshSignalStrengths, so the version guard passes there
     * and the object is filled.
     */
    private JSONObject getNrJsonObject(CellSignalStrengthNr info) throws JSONException {
        JSONObject json=new JSONObject();
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
            json.put("level",info.getLevel());
            json.put("dbm",info.getDbm());
            json.put("asuLevel",info.getAsuLevel());
            json.put("csiRsrp",info.getCsiRsrp());
            json.put("csiRsrq",info.getCsiRsrq());
            json.put("csiSinr",info.getCsiSinr());
            json.put("ssRsrp",info.getSsRsrp());
            json.put("ssRsrq",info.getSsRsrq());
            json.put("ssSinr",info.getSsSinr());
        }
        return json;
    }
    /**
     * Like the NR helper, reached only on Q and later, so its guard passes whenever it is called.
     */
    private JSONObject getTdscdmaJsonObject(CellSignalStrengthTdscdma info) throws JSONException {
        JSONObject json=new JSONObject();
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
            json.put("level",info.getLevel());
            json.put("dbm",info.getDbm());
            json.put("asuLevel",info.getAsuLevel());
            json.put("rscp",info.getRscp());
        }
        return json;
    }
    /**
     * Only the three common fields are written; no WCDMA-specific values are added.
     */
    private JSONObject getWcdmaJsonObject(CellSignalStrengthWcdma info) throws JSONException {
        JSONObject json=new JSONObject();
        json.put("level",info.getLevel());
        json.put("dbm",info.getDbm());
        json.put("asuLevel",info.getAsuLevel());
        return json;
    }
    /**
     * Receives the whole per-slot array, in which slots without a subscription stay null.
     */
    public interface OnStrengthChangedListener {
        void strengthChanged(SimStrengthInfo[] infos);

    }

    /**
     * Writes a field found anywhere in the object's class chain; a missing field throws
     * IllegalArgumentException, while an access failure is only printed and leaves the field
     * unchanged.
     */
    private static void setFieldValue(Object object, String fieldName, Object value) {
        Field field = getAccessibleField(object, fieldName);

        if (field == null) {
            throw new IllegalArgumentException("Could not find field [" + fieldName + "] on target [" + object + "]");
        } else {
            try {
                field.set(object, value);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

        }
    }
    /**
     * Walks from the runtime class up toward Object and returns the first declared field with that
     * name, made accessible, or null if none matches; a null object or an empty name throws.
     */
    private static Field getAccessibleField(Object obj, String fieldName) {
        if (obj == null) {
            throw new IllegalArgumentException("object can't be null");
        } else if (fieldName != null && fieldName.length() > 0) {
            Class superClass = obj.getClass();

            while (superClass != Object.class) {
                try {
                    Field field = superClass.getDeclaredField(fieldName);
                    makeAccessible(field);
                    return field;
                } catch (NoSuchFieldException ignored) {
                    superClass = superClass.getSuperclass();
                }
            }

            return null;
        } else {
            throw new IllegalArgumentException("fieldName can't be blank");
        }
    }

    /**
     * Turns off access checks only when the field or its declaring class is not public, or the
     * field is final, and the field is not already accessible.
     */
    private static void makeAccessible(Field field) {
        if ((!Modifier.isPublic(field.getModifiers()) || !Modifier.isPublic(field.getDeclaringClass().getModifiers()) || Modifier.isFinal(field.getModifiers())) && !field.isAccessible()) {
            field.setAccessible(true);
        }

    }

}
