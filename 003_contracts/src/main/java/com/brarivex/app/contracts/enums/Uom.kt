/*
 * Lists the units of measure, each with a display label and a code string that puts a short unit
 * code before a hyphen and a long name.
 */
package com.brarivex.app.contracts.enums

import kotlinx.serialization.Serializable

/**
 * Unit-of-measure dictionary. Each unit carries a display name and its
 * GST Unit Quantity Code (UQC).
 */
@Serializable
enum class Uom(val displayName: String, val uqc: String) {
    PCS("Pcs", "PCS-PIECES"),
    BOX("Box", "BOX-BOX"),
    CARTON("Carton", "CTN-CARTONS"),
    /**
     * CASE shares its code with JAR, POUCH and SACHET, so a code cannot be mapped back to a single
     * unit.
     */
    CASE("Case", "OTH-OTHERS"),
    KG("Kg", "KGS-KILOGRAMS"),
    GM("Gm", "GMS-GRAMMES"),
    LTR("Ltr", "LTR-LITRES"),
    ML("Ml", "MLT-MILILITRE"),
    DOZEN("Dozen", "DOZ-DOZENS"),
    BOTTLE("Bottle", "BTL-BOTTLES"),
    JAR("Jar", "OTH-OTHERS"),
    PACKET("Packet", "PAC-PACKS"),
    POUCH("Pouch", "OTH-OTHERS"),
    SACHET("Sachet", "OTH-OTHERS"),
    BAG("Bag", "BAG-BAGS"),
    TIN("Tin", "CAN-CANS"),
    TUBE("Tube", "TUB-TUBES"),
    DRUM("Drum", "DRM-DRUMS"),
    BUNDLE("Bundle", "BDL-BUNDLES"),
    ROLL("Roll", "ROL-ROLLS"),
    PAIR("Pair", "PRS-PAIRS"),
    SET("Set", "SET-SETS"),
    QUINTAL("Quintal", "QTL-QUINTAL");
}
