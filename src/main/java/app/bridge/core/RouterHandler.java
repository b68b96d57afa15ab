package app.bridge.core;

import app.bridge.Router;
import app.bridge.RouterRequest;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 路由的处理者，匹配path然后去处理请求
 */
public interface RouterHandler {

    /**
     * 是否能处理该请求
     *
     * @param request 请求
     * @return 匹配的
     */
    boolean canHandle(@NotNull RouterRequest request);

    /**
     * 处理该请求
     *
     * @param request 请求
     * @param callback 返回
     */
    void handle(@NotNull RouterRequest request, @Nullable  Router.Callback2 callback);


}
