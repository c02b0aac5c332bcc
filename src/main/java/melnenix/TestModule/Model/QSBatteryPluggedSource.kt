/*
 * Power source a battery is plugged into, or not applicable.
 */
package melnenix.TestModule.Model

enum class QSBatteryPluggedSource {
    battery_plugged_source_not_applicable,
    battery_plugged_source_ac,
    battery_plugged_source_usb,
    battery_plugged_source_wireless
}
