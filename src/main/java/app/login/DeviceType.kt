/*
 * Two device kinds, MAIN and PHONE, with no behaviour defined here.
 */
package app.login

enum class DeviceType { MAIN, PHONE }
