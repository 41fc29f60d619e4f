/*
 * Label strings for the eventLabel field. Each SSOCommonEvent subclass passes one constant, and
 * some labels, such as ACCOUNT_DELETE, are shared by several events.
 */
package ru.telvolin.sso.metrica

object EventLabels {
    const val ACCOUNT_SELECT = "vybor_akkaunta"
    const val ACCOUNT_ADD = "akkaunt_dobavlen"
    const val ACCOUNT_ADD_TRY = "dobavit_akkaunt"
    const val ACCOUNT_ADD_ERROR = "dobavlenie_akkaunta"
    const val LOGIN = "login"
    const val SEAMLESS_LOGIN = "uspeshnyi_besshovnyi_vhod"
    const val ACCOUNT_DELETE = "udalenie_akkaunta"
    const val ACCOUNT_DELETE_CONFIRM = "udalit"
    const val ACCOUNT_DELETE_CANCEL = "ostavit"
}
