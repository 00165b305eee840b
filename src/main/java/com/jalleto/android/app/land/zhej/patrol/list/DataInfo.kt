/*
 * Pairs a task id with a list of its task features.
 */
package com.jalleto.android.app.land.zhej.patrol.list

import com.jalleto.android.app.land.zhej.patrol.bean.TaskFeature

class DataInfo( var taskId: String, var featureList: ArrayList<TaskFeature>)
