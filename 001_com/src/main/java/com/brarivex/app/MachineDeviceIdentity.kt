package com.brarivex.app

import com.brarivex.app.licensing.DesktopMachineCode
import com.brarivex.app.licensing.DeviceIdentity

/** Exposes the machine code as a [DeviceIdentity]. */
internal class MachineDeviceIdentity(machineCode: String) : DeviceIdentity {
    override val deviceCode: String = machineCode
    /**
     * Both values are fixed once, when this identity is constructed.
     */
    override val label: String = DesktopMachineCode.label
}
