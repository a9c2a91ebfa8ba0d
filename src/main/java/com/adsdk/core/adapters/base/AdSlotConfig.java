/*
 * An immutable pair fixed at construction; AdSlot.AppLovin builds it from the unit id and the
 * format's placement name, and BaseAdAdapter.isEnabled requires a non-empty unit id.
 */
package com.adsdk.core.adapters.base;

/** The ad unit an adapter loads: its id on the network, and the slot (placement) it serves. */
public class AdSlotConfig {

    private final String unitId;
    private final String slotTag;

    public AdSlotConfig(String unitId, String slotTag) {
        this.unitId = unitId;
        this.slotTag = slotTag;
    }

    public String getUnitId() {
        return unitId;
    }

    public String getSlotTag() {
        return slotTag;
    }
}
