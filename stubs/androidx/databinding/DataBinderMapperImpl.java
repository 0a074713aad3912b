/*
 * Stand-in for the mapper that the data-binding compiler generates for an app: it registers the
 * app's own mapper (app.resources.VisitConsoleBinderMapper), which brings in the library mappers
 * it depends on.
 */
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {

    DataBinderMapperImpl() {
        addMapper(new app.resources.VisitConsoleBinderMapper());
    }
}
