/*
 * Holds the project id of a service account.
 */
package com.fenvolia.autovoice.assistant.auth

class ServiceAccount(val project_id:String)
