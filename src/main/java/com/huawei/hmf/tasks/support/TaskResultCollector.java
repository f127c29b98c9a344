/*
 * Continuation that ignores the task passed in and returns a new list of getResult() values from
 * the tasks field, in that collection's iteration order.
 */
package com.huawei.hmf.tasks.support;

import com.huawei.hmf.tasks.Continuation;
import com.huawei.hmf.tasks.Task;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

final class TaskResultCollector implements Continuation<Void, List<Object>> {
    public Collection tasks;

    @Override
    public final Object a(Task task) {
        List<Object> results = new ArrayList<>();
        for (Task task1 : (Collection<Task>) this.tasks) {
            results.add(task1.getResult());
        }

        return results;
    }
}
