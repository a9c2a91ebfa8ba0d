/*
 * Plain holder for a public, mutable list of CommLockInfo records.
 */
package com.security.fingerprint.applocker.pro.module.lock;

import com.security.fingerprint.applocker.pro.bean.CommLockInfo;

import java.util.List;

public class LockInfoList {

    public List<CommLockInfo> lockInfos;
}
