/*
 * Registers a controller under the /fdl/dev/param route prefix; it declares no request handlers.
 */
package com.fr.dp.component.interfaces.controller;

import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("/fdl/dev/param")
public class ParamAssignController {
}
