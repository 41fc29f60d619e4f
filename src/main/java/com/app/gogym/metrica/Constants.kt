package com.app.gogym.metrica

/** Наименование экрана */
const val SCREEN_NAME = "main"
