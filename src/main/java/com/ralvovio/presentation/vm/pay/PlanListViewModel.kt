/*
 * Loads the plan list; the TypeToken keeps the element type, so Gson builds Plan objects.
 */
package com.ralvovio.presentation.vm.pay

import com.google.gson.reflect.TypeToken
import com.ralvovio.presentation.bean.Plan
import com.ralvovio.presentation.remote.PanelApi
import com.ralvovio.presentation.vm.BaseViewModel

class PlanListViewModel : BaseViewModel<List<Plan>>() {
    fun list() = load(PanelApi.get("/api/plans", object : TypeToken<List<Plan>>() {}.type))
}
